/*
 * Exercises the browser's search panel by driving its widgets through Gui, which opens a window on
 * a base imported by TestFolder and runs the steps in its event loop. Criteria go into the search
 * table (the first DogmaTable) or the tag text field, a search is started by button or F5, and
 * results are read from the resource table (the second DogmaTable). The second test saves a search
 * under a name and reloads it from the saved-search combo.
 */
package org.cyrimex.dogma.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.TreeSet;
import java.util.Vector;

import org.cyrimex.dogma.DogmaResource;
import org.cyrimex.dogma.ResourceBase;
import org.cyrimex.dogma.TestFolder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class DogmaSearchComponentTest {

	/**
	 * Search-table column that takes the name criterion; the tests always edit row 1 of it.
	 */
	private static final int NAME = 2;

	/**
	 * Reads the resources held by the second DogmaTable into a TreeSet, so toString gives a
	 * sorted, duplicate-free list such as "[ACME, ACME LABS]" whatever the table's row order.
	 */
	static TreeSet<String> shownNames(Shell shell) {
		TreeSet<String> names = new TreeSet<String>();
		for (DogmaResource r : ((DogmaResourceTable) Gui.table(shell, 1).getModel()).getTableContents()) {
			names.add(r.getName());
		}
		return names;
	}

	/**
	 * Criteria typed into the search table find by name prefix; with the table blank, F5 finds by
	 * tag. Found resources are counted as loaded.
	 */
	@Test
	public void searchFillsTheResourceTable() throws Exception {
		final ResourceBase base = TestFolder.importDump();
		Vector<DogmaResource> smith = new Vector<DogmaResource>();
		smith.add(base.getResource("SMITH J"));
		// Tagged before the window opens so the later tag search has exactly one hit, which is
		// expected to show as "John Smith".
		base.addTag(smith, "staff");

		Gui.browse(new Runnable() {
			public void run() {
				Shell shell = Gui.shell(Gui.TITLE);
				DogmaTable search = Gui.table(shell, 0);
				Gui.type(search, NAME, 1, "ac");
				Gui.select(Gui.button(shell, "Search"));
				assertEquals("[ACME, ACME LABS]", shownNames(shell).toString());
				// Each search hit counts as one load, so ACME shows 1 after this single search.
				assertEquals(1, base.getResource("ACME").getLoads());

				// Blanks the criteria so the F5 search below matches by tag alone.
				Gui.select(Gui.button(shell, "New search"));
				Gui.all(shell, Text.class).get(1).setText("staff");
				Gui.key(Gui.table(shell, 0), SWT.F5, 0);
				assertEquals("[John Smith]", shownNames(shell).toString());
				shell.close();
			}
		});
	}

	/**
	 * Every search is kept without a name, Save search as keeps it under the typed name, and
	 * picking a saved search loads its criteria and tags back.
	 */
	@Test
	public void savedSearchesAreListedAndLoaded() throws Exception {
		TestFolder.importDump();
		Gui.browse(new Runnable() {
			public void run() {
				Shell shell = Gui.shell(Gui.TITLE);
				Combo saved = Gui.all(shell, Combo.class).get(0);
				Gui.type(Gui.table(shell, 0), NAME, 1, "ac");
				Gui.all(shell, Text.class).get(1).setText("staff");
				Gui.select(Gui.button(shell, "Search"));
				Gui.all(shell, Text.class).get(0).setText("mine");
				Gui.select(Gui.button(shell, "Save search as"));
				// Sorted by name, the nameless ones last.
				assertEquals("mine", saved.getItem(0));
				// Searches kept without a name start with DogmaSearch.lastString and sort after
				// the named ones.
				assertTrue(saved.getItem(saved.getItemCount() - 1).startsWith(DogmaSearch.lastString));

				Button byTime = Gui.button(shell, "time");
				// A synthetic Selection event does not toggle the radio, so its state is set by
				// hand first.
				byTime.setSelection(true);
				Gui.select(byTime);
				assertArrayEquals(DogmaSearch.getSearchNames(false), saved.getItems());

				Gui.select(Gui.button(shell, "New search"));
				assertEquals("", Gui.table(shell, 0).getModel().getContentAt(NAME, 1));
				saved.select(saved.indexOf("mine"));
				// select only moves the combo's index; the Selection event is what loads the saved
				// criteria, tag and name.
				Gui.select(saved);
				assertEquals("ac", Gui.table(shell, 0).getModel().getContentAt(NAME, 1));
				assertEquals("staff", Gui.all(shell, Text.class).get(1).getText());
				assertEquals("mine", Gui.all(shell, Text.class).get(0).getText());
				shell.close();
			}
		});
	}
}
