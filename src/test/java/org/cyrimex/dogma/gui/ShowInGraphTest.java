package org.cyrimex.dogma.gui;

import static org.junit.Assert.assertEquals;

import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

import org.cyrimex.dogma.GraphWindow;
import org.cyrimex.dogma.TestFolder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import com.hp.hpl.guess.Guess;

public class ShowInGraphTest {

	/**
	 * ctrl+g shows the selection in the graph window with its neighbours hidden; a click on a
	 * node shows its neighbours; a later ctrl+g adds to the graph; closing the window deletes
	 * its graph file.
	 */
	@Test
	public void selectionIsShownAndWalked() throws Exception {
		TestFolder.importDump();
		Gui.browse(new Runnable() {
			public void run() {
				Shell shell = Gui.shell(Gui.TITLE);
				DogmaTable table = Gui.table(shell, 1);
				DogmaResourceTableComponentTest.search(shell, "");
				try {
					Gui.click(table, 0, DogmaResourceTableComponentTest.rowOf(table, "John Smith"));
					Gui.key(table, 'g', SWT.CTRL);
					assertEquals("[John Smith]", GraphWindow.listed(0));
					assertEquals(1, GraphWindow.graphFiles().length);

					GraphWindow.clickNode("John Smith");
					assertEquals("[John Smith, ACME]", GraphWindow.listed(0));
					assertEquals("[John Smith -> works at -> ACME]", GraphWindow.listed(1));

					Gui.click(table, 0, DogmaResourceTableComponentTest.rowOf(table, "Tasting Whiskey"));
					Gui.key(table, 'g', SWT.CTRL);
					assertEquals("[John Smith, ACME, Tasting Whiskey]", GraphWindow.listed(0));

					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							Guess.getMainUIWindow().dispatchEvent(new WindowEvent(Guess.getMainUIWindow(), WindowEvent.WINDOW_CLOSING));
						}
					});
					assertEquals(0, GraphWindow.graphFiles().length);
				} catch (Exception e) {
					throw new AssertionError(e);
				}
				shell.close();
			}
		});
	}
}
