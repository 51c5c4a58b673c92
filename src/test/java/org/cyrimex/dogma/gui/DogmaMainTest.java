package org.cyrimex.dogma.gui;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.cyrimex.dogma.DogmaResource;
import org.cyrimex.dogma.ResourceBase;
import org.cyrimex.dogma.TestFolder;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class DogmaMainTest {

	/**
	 * Start shows the last view saved and clears it in the base; Exit saves the view shown as
	 * the last view, recounts connections, removes empty resources and shuts the base down.
	 */
	@Test
	public void startShowsTheLastViewAndExitSavesIt() throws Exception {
		final ResourceBase base = TestFolder.importDump();
		Vector<DogmaResource> view = new Vector<DogmaResource>();
		view.add(base.getResource("ACME"));
		base.addLastView(view);
		// A resource without a canoname, which closing removes.
		base.addResource(new DogmaResource());

		Gui.browse(new Runnable() {
			public void run() {
				Shell shell = Gui.shell(Gui.TITLE);
				DogmaResourceTable shown = (DogmaResourceTable) Gui.table(shell, 1).getModel();
				assertEquals(1, shown.getTableContents().size());
				assertEquals("ACME", shown.getResourceOnRow(1).getCanoname());
				assertEquals(0, base.getLastView().size());
				Gui.select(Gui.menuItem(shell.getMenuBar(), "E&xit"));
			}
		});

		base.open();
		Vector<DogmaResource> last = base.getLastView();
		assertEquals(1, last.size());
		assertEquals("ACME", last.get(0).getCanoname());
		assertEquals(1, base.getResource("SMITH J").getFromAmount());
		assertEquals(4, base.sqlQuery("SELECT * FROM resources").size());
	}

	/**
	 * Once a second window is closed, the first one's search table still takes criteria.
	 */
	@Test
	public void searchWorksAfterASecondWindowCloses() throws Exception {
		TestFolder.importDump();
		Gui.browse(new Runnable() {
			public void run() {
				final Shell shell = Gui.shell(Gui.TITLE);
				Gui.later(new Runnable() {
					public void run() {
						Shell second = Gui.shell(Gui.TITLE);
						Gui.select(Gui.menuItem(second.getMenuBar(), "E&xit"));
					}
				});
				Gui.select(Gui.menuItem(shell.getMenuBar(), "&New Browser"));
				Gui.type(Gui.table(shell, 0), 2, 1, "ac");
				Gui.select(Gui.button(shell, "Search"));
				assertEquals("[ACME, ACME LABS]", DogmaSearchComponentTest.shownNames(shell).toString());
				shell.close();
			}
		});
	}
}
