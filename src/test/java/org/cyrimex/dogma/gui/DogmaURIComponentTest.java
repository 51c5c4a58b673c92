package org.cyrimex.dogma.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.cyrimex.dogma.DogmaOpen;
import org.cyrimex.dogma.DogmaURI;
import org.cyrimex.dogma.ResourceBase;
import org.cyrimex.dogma.TestFolder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class DogmaURIComponentTest {

	private static final String MAIL = "mailto:info@acme.example";
	private static final String HOME = "http://acme.example/";
	private static final String PAGE = "http://www.example.org/smith.html";

	/**
	 * Searches for the resource of that name and selects it.
	 */
	static Shell show(String name) {
		Shell shell = Gui.shell(Gui.TITLE);
		DogmaResourceTableComponentTest.search(shell, name);
		DogmaTable table = Gui.table(shell, 1);
		Gui.click(table, 0, DogmaResourceTableComponentTest.rowOf(table, name));
		return shell;
	}

	/**
	 * Right-clicks a cell of the URI table and picks an item of the menu shown.
	 */
	static void menu(final DogmaTable uris, final int col, final int row, String item) {
		Menu menu = Gui.popup(new Runnable() {
			public void run() {
				Gui.cell(uris, SWT.MouseDown, 3, col, row, 0);
			}
		});
		Gui.select(Gui.menuItem(menu, item));
	}

	static void edit(DogmaTable uris, String text) {
		Text editor = Gui.all(uris, Text.class).lastElement();
		editor.setText(text);
		Gui.key(editor, SWT.CR, 0);
	}

	/**
	 * Waits for the gnome-open stand-in to be given a URI, and gives the last one.
	 */
	static String lastOpened(int count) {
		try {
			for (int i = 0; i < 500; i++) {
				if (Files.exists(Paths.get("opened.txt"))) {
					List<String> lines = Files.readAllLines(Paths.get("opened.txt"));
					if (lines.size() >= count) {
						return lines.get(count - 1);
					}
				}
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return null;
	}

	/**
	 * The opener gets a path with spaces whole, as one argument.
	 */
	@Test
	public void aPathWithSpacesIsOpenedWhole() throws Exception {
		TestFolder.prepare();
		DogmaOpen.open("../docs/acme notes.pdf");
		assertEquals("../docs/acme notes.pdf", lastOpened(1));
	}

	/**
	 * A URI added and one edited in the table are stored by Save Modifications; a deleted one is
	 * gone from the base at once; a header's menu hides its column.
	 */
	@Test
	public void addEditSaveAndDelete() throws Exception {
		final ResourceBase base = TestFolder.importDump();
		Gui.browse(new Runnable() {
			public void run() {
				Shell shell = show("John Smith");
				DogmaTable uris = Gui.table(shell, 2);
				menu(uris, 0, 1, "Add new URI.");
				edit(uris, HOME);
				assertEquals(HOME, uris.getModel().getContentAt(0, 1));
				menu(uris, 1, 1, "Edit selected cell value.");
				edit(uris, "Homepage");
				Gui.select(Gui.menuItem(shell.getMenuBar(), "Save Modifications"));
				assertTrue(base.getResource("SMITH J").hasUri(HOME));
				assertEquals(1, base.sqlQuery("SELECT count(id) FROM uris WHERE type='Homepage'").get(0));

				Gui.click(uris, 0, 2);
				menu(uris, 0, 2, "Delete selected URI.");
				assertFalse(base.getResource("SMITH J").hasUri(PAGE));
				assertTrue(base.getResource("SMITH J").hasUri(HOME));

				menu(uris, 2, 0, "Hide header.");
				assertEquals(0, uris.getModel().getColumnWidth(2));
				shell.close();
			}
		});
	}

	/**
	 * Editing a row's URI replaces that URI; a blank new one is not stored; a delete afterwards
	 * removes the row chosen.
	 */
	@Test
	public void editReplacesTheRowsUriAndBlankOnesAreNotStored() throws Exception {
		final ResourceBase base = TestFolder.importDump();
		base.addURI(new DogmaURI(HOME, "ACME"));
		Gui.browse(new Runnable() {
			public void run() {
				Shell shell = show("ACME");
				DogmaTable uris = Gui.table(shell, 2);
				menu(uris, 0, 2, "Edit selected cell value.");
				edit(uris, PAGE);
				menu(uris, 0, 1, "Add new URI.");
				edit(uris, "");
				Gui.select(Gui.menuItem(shell.getMenuBar(), "Save Modifications"));
				assertFalse(base.getResource("ACME").hasUri(HOME));
				assertTrue(base.getResource("ACME").hasUri(PAGE));
				assertEquals(3, base.sqlQuery("SELECT count(id) FROM uris").get(0));

				Gui.click(uris, 0, 2);
				menu(uris, 0, 2, "Delete selected URI.");
				assertFalse(base.getResource("ACME").hasUri(MAIL));
				assertTrue(base.getResource("ACME").hasUri(PAGE));
				shell.close();
			}
		});
	}

	/**
	 * Scrolled sideways, the URI table edits the cell right-clicked, in an editor over it.
	 */
	@Test
	public void scrolledTableEditsTheCellShown() throws Exception {
		TestFolder.importDump();
		Gui.browse(new Runnable() {
			public void run() {
				Shell shell = show("ACME");
				final DogmaTable uris = Gui.table(shell, 2);
				shell.setSize(500, 600);
				shell.layout(true, true);
				uris.getHorizontalBar().setSelection(1);
				Gui.select(uris.getHorizontalBar());
				// MyURI, 300 wide, is scrolled off: Type, then Name from 125 on.
				Gui.select(Gui.menuItem(Gui.popup(new Runnable() {
					public void run() {
						Gui.mouse(uris, SWT.MouseDown, 3, 130, 27, 0);
					}
				}), "Edit selected cell value."));
				assertEquals(125, Gui.all(uris, Text.class).lastElement().getBounds().x);
				edit(uris, "Sales");
				assertEquals("Sales", uris.getModel().getContentAt(2, 1));
				shell.close();
			}
		});
	}

	/**
	 * Once sorted, the URI table opens the URI of the row shown, by double-click, Enter or its
	 * menu, logs it, and deletes the row shown.
	 */
	@Test
	public void sortedTableActsOnTheRowShown() throws Exception {
		final ResourceBase base = TestFolder.importDump();
		base.addURI(new DogmaURI(HOME, "ACME"));
		Gui.browse(new Runnable() {
			public void run() {
				Shell shell = show("ACME");
				DogmaTable uris = Gui.table(shell, 2);
				assertEquals(MAIL, uris.getModel().getContentAt(0, 1));
				Gui.click(uris, 0, 0);
				assertEquals(HOME, uris.getModel().getContentAt(0, 1));

				Gui.click(uris, 0, 1);
				Gui.cell(uris, SWT.MouseDoubleClick, 1, 0, 1, 0);
				assertEquals(HOME, lastOpened(1));
				Gui.click(uris, 0, 2);
				Gui.key(uris, SWT.CR, 0);
				assertEquals(MAIL, lastOpened(2));
				menu(uris, 0, 1, "Open URI in default program.");
				assertEquals(HOME, lastOpened(3));
				assertTrue(Gui.logged("#ACME#0#URI \"" + HOME + "\" belonging to the resource opened."));

				menu(uris, 0, 1, "Delete selected URI.");
				assertFalse(base.getResource("ACME").hasUri(HOME));
				assertTrue(base.getResource("ACME").hasUri(MAIL));
				shell.close();
			}
		});
	}
}
