package org.cyrimex.dogma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.hp.hpl.guess.Guess;
import com.hp.hpl.guess.ui.GMenuBar;

public class DogmaGraphHandlerTest {

	/**
	 * The demo opens the graph window on Jim_Beam from a graph file of its own; asking for Jim_Beam
	 * again keeps it; the window's File > Exit closes it and deletes that file.
	 */
	@Test
	public void demoShowsJimBeamAndExitDeletesItsGraphFile() throws Exception {
		TestFolder.prepare();
		DogmaGraphHandler.main(new String[0]);
		assertEquals(1, GraphWindow.graphFiles().length);
		assertEquals("[Jim Beam]", GraphWindow.listed(0));
		// Asked again without a resource base, Jim Beam is shown and no neighbour is fetched.
		FakeBase fake = FakeBase.getInstance();
		new DogmaConnection(fake.getResource("Jim_Beam"), fake.getResource("Alko_oy"), "sells");
		Vector<DogmaResource> again = new Vector<DogmaResource>();
		again.add(fake.getResource("Jim_Beam"));
		DogmaGraphHandler.getInstance().addResource(again);
		assertEquals("[Jim Beam]", GraphWindow.listed(0));

		GMenuBar menu = Guess.getMainUIWindow().getGMenuBar();
		final JMenuItem exit = menu.getMenu(0).getItem(menu.getMenu(0).getItemCount() - 1);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				exit.doClick();
			}
		});
		assertEquals(0, GraphWindow.graphFiles().length);
		assertNull(Guess.getMainUIWindow());
	}
}
