package org.cyrimex.dogma.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.cyrimex.dogma.ResourceBase;
import org.cyrimex.dogma.TestFolder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class DogmaMenuComponentTest {

	static void menu(Shell shell, String item) {
		Gui.select(Gui.menuItem(shell.getMenuBar(), item));
	}

	/**
	 * Types the texts into the window under the pointer, a second after each other, the first
	 * after the delay; a form feed stands for ctrl+L.
	 */
	static void post(int delay, final String... texts) {
		Gui.display().timerExec(delay, new Runnable() {
			public void run() {
				Event move = new Event();
				move.type = SWT.MouseMove;
				move.x = 300;
				move.y = 300;
				Gui.display().post(move);
				for (char c : texts[0].toCharArray()) {
					if (c == '\f') {
						send(SWT.KeyDown, SWT.CTRL, '\0');
						send(SWT.KeyDown, 0, 'l');
						send(SWT.KeyUp, 0, 'l');
						send(SWT.KeyUp, SWT.CTRL, '\0');
					} else {
						send(SWT.KeyDown, c == SWT.CR ? SWT.CR : 0, c);
						send(SWT.KeyUp, c == SWT.CR ? SWT.CR : 0, c);
					}
				}
				if (texts.length > 1) {
					post(1000, java.util.Arrays.copyOfRange(texts, 1, texts.length));
				}
			}
		});
	}

	static void send(int type, int keyCode, char character) {
		Event key = new Event();
		key.type = type;
		key.keyCode = keyCode;
		key.character = character;
		Gui.display().post(key);
	}

	/**
	 * Run SQL-Query shows the rows a SELECT gives, one a line, the outcome of any other
	 * statement, and that a SELECT failed.
	 */
	@Test
	public void runSqlQueryShowsItsResult() throws Exception {
		TestFolder.importDump();
		final String[] queries = { "SELECT * FROM resources WHERE canoname='ACME'", "DELETE FROM tags WHERE name='none'",
				"SELECT count(*) FROM nosuchtable", "SELECT * FROM nosuchtable" };
		final String[] shown = new String[queries.length];
		Gui.browse(new Runnable() {
			public void run() {
				Shell shell = Gui.shell(Gui.TITLE);
				for (int i = 0; i < queries.length; i++) {
					final int query = i;
					Gui.answer(queries[i]);
					Gui.display().timerExec(1500, new Runnable() {
						public void run() {
							shown[query] = Gui.message("About.");
						}
					});
					menu(shell, "Run SQL-&Query");
				}
				shell.close();
			}
		});
		assertTrue(shown[0], shown[0].startsWith("actor, Organization, ACME, "));
		assertEquals("DELETE FROM tags WHERE name='none' Success\n", shown[1]);
		assertEquals("Query SELECT count(*) FROM nosuchtable failed!", shown[2]);
		assertEquals("Query SELECT * FROM nosuchtable failed!", shown[3]);
	}

	/**
	 * Import textfile reads the dump picked in the file chooser into the base and shows it.
	 */
	@Test
	public void importTextfileStoresAndShowsTheDump() throws Exception {
		final ResourceBase base = TestFolder.emptyBase();
		final String dump = new File("dump.txt").getAbsolutePath();
		Gui.browse(new Runnable() {
			public void run() {
				Shell shell = Gui.shell(Gui.TITLE);
				// The chooser is the desktop's own: typed into as a user types, once the pointer
				// is over it, ctrl+L to open its location field, the path, and Enter.
				post(2500, "", "\f", dump, "\r");
				menu(shell, "Import textfile");
				assertEquals("[ACME, ACME LABS, John Smith, Tasting Whiskey]", DogmaSearchComponentTest.shownNames(shell).toString());
				assertEquals("Article", base.getResource("TASTING WHISKEY").getType());
				shell.close();
			}
		});
	}

	/**
	 * File > New Browser opens a second window on the same base; Help > About shows what Dogma
	 * is; Help > User Guide opens the guide's address.
	 */
	@Test
	public void fileAndHelpMenus() throws Exception {
		TestFolder.importDump();
		Gui.browse(new Runnable() {
			public void run() {
				final Shell shell = Gui.shell(Gui.TITLE);
				Gui.later(new Runnable() {
					public void run() {
						Shell second = Gui.shell(Gui.TITLE);
						assertTrue(second != shell);
						second.close();
					}
				});
				menu(shell, "&New Browser");

				final String[] about = new String[1];
				Gui.later(new Runnable() {
					public void run() {
						about[0] = Gui.message("About Dogma.");
					}
				});
				menu(shell, "&About");
				assertTrue(about[0].startsWith("Dogma is a metadatabased resourcebrowser."));

				menu(shell, "&User Guide");
				assertEquals("http://www.docs-host.example/userguide.html", DogmaURIComponentTest.lastOpened(1));
				shell.close();
			}
		});
	}
}
