/*
 * Exercises the browser's result table: sorting, selection, shortcuts, copy and paste between
 * results, tagging, and opening forms and a second browser. Table 0 of the window holds criteria,
 * table 1 the results and table 2 the selected resource's URIs. Row 0 is the header, so resource
 * rows start at 1. The search and rowOf helpers also serve the form tests.
 */
package org.cyrimex.dogma.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.cyrimex.dogma.DogmaResource;
import org.cyrimex.dogma.ResourceBase;
import org.cyrimex.dogma.TestFolder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class DogmaResourceTableComponentTest {

	/**
	 * Column of the name, the same in the criteria table and the result table.
	 */
	private static final int NAME = 2;

	/**
	 * Starts a new search, types the prefix into the name cell of criteria row 1, and runs it. An
	 * empty prefix leaves the row blank, which finds every resource.
	 */
	static void search(Shell shell, String namePrefix) {
		Gui.select(Gui.button(shell, "New search"));
		Gui.type(Gui.table(shell, 0), NAME, 1, namePrefix);
		Gui.select(Gui.button(shell, "Search"));
	}

	/**
	 * Scans from row 1, past the header, for an exact name. The first match wins, and -1 means no
	 * row has that name.
	 */
	static int rowOf(DogmaTable table, String name) {
		for (int row = 1; row < table.getModel().getRowCount(); row++) {
			if (name.equals(table.getModel().getContentAt(NAME, row))) {
				return row;
			}
		}
		return -1;
	}

	/**
	 * A header click sorts, the next one reverses; selecting a sorted row shows that row's
	 * resource's URIs and logs the selection; Esc clears the selection.
	 */
	@Test
	public void sortAndSelect() throws Exception {
		TestFolder.importDump();
		Gui.browse(new Runnable() {
			public void run() {
				Shell shell = Gui.shell(Gui.TITLE);
				DogmaTable table = Gui.table(shell, 1);
				// Searching with untouched criteria lists all four resources of the dump.
				Gui.select(Gui.button(shell, "Search"));
				Gui.click(table, NAME, 0);
				// Sorted ascending: ACME is row 1 and Tasting Whiskey row 4, the last of four.
				assertEquals("ACME", table.getModel().getContentAt(NAME, 1));
				assertEquals("Tasting Whiskey", table.getModel().getContentAt(NAME, 4));
				Gui.click(table, NAME, 0);
				// Reversed, John Smith is row 2, ahead of ACME LABS and ACME.
				assertEquals("Tasting Whiskey", table.getModel().getContentAt(NAME, 1));
				assertEquals("John Smith", table.getModel().getContentAt(NAME, 2));

				// Row 2 is John Smith after the reversed sort, so the URI table shows his page and
				// the log line carries his canoname.
				Gui.click(table, NAME, 2);
				assertEquals("http://www.example.org/smith.html", Gui.table(shell, 2).getModel().getContentAt(0, 1));
				assertTrue(Gui.logged("#SMITH J#0#Selected in resourcebrowser."));
				Gui.key(table, SWT.ESC, 0);
				assertEquals(0, table.getRowSelection().length);
				shell.close();
			}
		});
	}

	/**
	 * ctrl+a selects every resource row, ctrl+c and ctrl+v copy them into another result, and
	 * ctrl+t stores a tag on the selection at once.
	 */
	@Test
	public void copyPasteAndTag() throws Exception {
		final ResourceBase base = TestFolder.importDump();
		Gui.browse(new Runnable() {
			public void run() {
				Shell shell = Gui.shell(Gui.TITLE);
				DogmaTable table = Gui.table(shell, 1);
				search(shell, "ac");
				Gui.key(table, 'a', SWT.CTRL);
				// Only ACME and ACME LABS match the prefix ac, so the selection holds rows 1 and
				// 2.
				assertArrayEquals(new int[] { 1, 2 }, table.getRowSelection());
				Gui.key(table, 'c', SWT.CTRL);
				search(shell, "tas");
				Gui.key(table, 'v', SWT.CTRL);
				// Pasting adds the two copied rows to the single result of tas, giving three
				// names.
				assertEquals("[ACME, ACME LABS, Tasting Whiskey]", DogmaSearchComponentTest.shownNames(shell).toString());

				// Only ACME is selected now, so only it gets the tag.
				Gui.click(table, 0, rowOf(table, "ACME"));
				Gui.answer("vip");
				Gui.key(table, 't', SWT.CTRL);
				// Read straight from the base: the tag is stored with no Save and no closing of
				// the window.
				Vector<DogmaResource> tagged = base.getResources(base.idQueryByTags(new String[] { "vip" }));
				assertEquals(1, tagged.size());
				assertEquals("ACME", tagged.get(0).getCanoname());
				shell.close();
			}
		});
	}

	/**
	 * ctrl+e opens the selected resource in a form, ctrl+n an empty one, ctrl+b the selection in
	 * a second browser, and the right-click menu's Open in form the row clicked.
	 */
	@Test
	public void formsBrowserAndPopup() throws Exception {
		TestFolder.importDump();
		Gui.browse(new Runnable() {
			public void run() {
				final Shell shell = Gui.shell(Gui.TITLE);
				final DogmaTable table = Gui.table(shell, 1);
				search(shell, "");
				Gui.click(table, 0, rowOf(table, "ACME"));

				Gui.key(table, 'e', SWT.CTRL);
				assertEquals("ACME", formText(NAME));
				Gui.key(table, 'n', SWT.CTRL);
				assertEquals("", formText(NAME));
				// ctrl+e and ctrl+n each opened a form, so two are closed.
				Gui.shell("Dogma resource").close();
				Gui.shell("Dogma resource").close();

				// Set up before ctrl+b, to run once the second browser is up. It takes the visible
				// browser shell that is not the first, checks that it holds only ACME, and closes
				// it.
				Gui.later(new Runnable() {
					public void run() {
						for (Shell other : Gui.display().getShells()) {
							if (other != shell && other.isVisible() && Gui.TITLE.equals(other.getText())) {
								DogmaResourceTable shown = (DogmaResourceTable) Gui.table(other, 1).getModel();
								assertEquals(1, shown.getTableContents().size());
								assertEquals("ACME", shown.getResourceOnRow(1).getCanoname());
								other.close();
							}
						}
					}
				});
				Gui.key(table, 'b', SWT.CTRL);
				// With the second browser closed, the first window is still found.
				assertNotNull(Gui.shell(Gui.TITLE));

				final int row = rowOf(table, "John Smith");
				// A right-button press on John Smith's row opens the popup; Gui.popup returns the
				// menu shown.
				Menu menu = Gui.popup(new Runnable() {
					public void run() {
						Gui.cell(table, SWT.MouseDown, 3, 0, row, 0);
					}
				});
				Gui.select(Gui.menuItem(menu, "Open in form (ctrl+e)"));
				assertEquals("John Smith", formText(NAME));
				Gui.shell("Dogma resource").close();
				shell.close();
			}
		});
	}

	/**
	 * Text of the Text widget at the given position in the open form, in the order of the form's
	 * fields.
	 */
	static String formText(int index) {
		return Gui.all(Gui.shell("Dogma resource"), Text.class).get(index).getText();
	}
}
