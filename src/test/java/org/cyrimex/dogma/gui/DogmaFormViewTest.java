/*
 * Drives the resource form through the browser window and checks what Save stores. Both tests
 * start from the imported sample dump and act inside the window. One test then reads the base
 * after the window is gone, opening the base again first.
 */
package org.cyrimex.dogma.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.cyrimex.dogma.DogmaResource;
import org.cyrimex.dogma.ResourceBase;
import org.cyrimex.dogma.TestFolder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class DogmaFormViewTest {

	/**
	 * Positions of the form's Text widgets. The form creates them in Attribute.getNames order,
	 * followed by the tags field, so these indexes shift if the attribute list changes.
	 */
	private static final int TYPE = 1, NAME = 2, CANONAME = 14, SOURCE = 16, TAGS = 18;

	/**
	 * File > New Resource, a name, type, source and tag, Save: the resource is stored at once,
	 * named as the importer names people, and a search finds it. Saving again updates it.
	 */
	@Test
	public void newResourceIsStoredAndFound() throws Exception {
		final ResourceBase base = TestFolder.importDump();
		Gui.browse(new Runnable() {
			public void run() {
				Shell shell = Gui.shell(Gui.TITLE);
				Gui.select(Gui.menuItem(shell.getMenuBar(), "New &Resource"));
				Shell form = Gui.shell("Dogma resource");
				Vector<Text> fields = Gui.all(form, Text.class);
				fields.get(TYPE).setText("Person");
				fields.get(NAME).setText("Jane Doe");
				fields.get(SOURCE).setText("manual");
				fields.get(TAGS).setText("friend");
				Gui.select(Gui.button(form, "Save"));
				// Save reloads the form from the stored resource. The canoname field therefore
				// shows DOE J, which is Jane Doe canonized as a person.
				assertEquals("DOE J", fields.get(CANONAME).getText());
				// The form now holds the saved resource, so this Save updates it instead of adding
				// another.
				fields.get(SOURCE).setText("typed");
				Gui.select(Gui.button(form, "Save"));
				Gui.select(Gui.button(form, "Close"));
				// Disposing the form's window clears the static current form.
				assertNull(DogmaFormView.getCurrent());

				DogmaResourceTableComponentTest.search(shell, "jan");
				assertEquals("[Jane Doe]", DogmaSearchComponentTest.shownNames(shell).toString());
				shell.close();
			}
		});
		// The browser shut the base down on closing, so it is opened before reading.
		base.open();
		DogmaResource jane = base.getResource("DOE J");
		// The raw name and the added date are set only when a new resource is first saved.
		assertEquals("Jane Doe", jane.getRawName());
		assertEquals("typed", jane.getSource());
		assertNotNull(jane.getAdded());
		assertTrue(jane.containsTag("friend"));
	}

	/**
	 * A double-clicked resource opens in its form; its edited source is stored, and selecting
	 * another row shows that row's resource in the open form.
	 */
	@Test
	public void formShowsEditsAndFollowsTheSelection() throws Exception {
		final ResourceBase base = TestFolder.importDump();
		Gui.browse(new Runnable() {
			public void run() {
				Shell shell = Gui.shell(Gui.TITLE);
				DogmaTable table = Gui.table(shell, 1);
				DogmaResourceTableComponentTest.search(shell, "");
				Gui.cell(table, SWT.MouseDoubleClick, 1, 0, DogmaResourceTableComponentTest.rowOf(table, "ACME"), 0);
				Shell form = Gui.shell("Dogma resource");
				Vector<Text> fields = Gui.all(form, Text.class);
				assertEquals("Organization", fields.get(TYPE).getText());
				fields.get(SOURCE).setText("edited");
				Gui.select(Gui.button(form, "Save"));
				// Save stores at once, so the base shows the edit while the form is still open.
				assertEquals("edited", base.getResource("ACME").getSource());

				Gui.click(table, 0, DogmaResourceTableComponentTest.rowOf(table, "John Smith"));
				assertEquals("John Smith", fields.get(NAME).getText());
				form.close();
				shell.close();
			}
		});
	}
}
