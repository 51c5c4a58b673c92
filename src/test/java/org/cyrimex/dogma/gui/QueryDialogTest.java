/*
 * Runs QueryDialog's demo main with System.out captured and checks it prints the line answered in
 * the dialog.
 */
package org.cyrimex.dogma.gui;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class QueryDialogTest {

	@Test
	public void demoPrintsTheLineTyped() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			// Queued on a timer before main blocks, so it fires from the open dialog's event loop.
			Gui.answer("hello there");
			QueryDialog.main(new String[0]);
		} finally {
			// Restored in finally so later tests print normally even if main throws.
			System.setOut(out);
		}
		assertEquals("hello there", printed.toString().trim());
	}
}
