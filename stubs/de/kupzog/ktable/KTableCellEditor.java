/*
 * Stand-in for KTable (de.kupzog.ktable), which no package registry serves here: a small
 * replacement written for Dogma from its own calls, not the original library.
 */
package de.kupzog.ktable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Text;

/**
 * Edits one cell in a text field laid over it. Enter or leaving the field writes the text to the
 * table's model at that cell; Esc drops it.
 */
public abstract class KTableCellEditor {

	private Text text;
	private KTable table;
	private int col;
	private int row;

	/**
	 * Opens the editor on the cell at col and row of the table's view, over the given bounds.
	 */
	public void open(KTable table, int col, int row, Rectangle bounds) {
		this.table = table;
		this.col = col;
		this.row = row;
		text = new Text(table, SWT.BORDER);
		text.setBounds(bounds);
		Object content = table.getModel().getContentAt(col, row);
		text.setText(content == null ? "" : content.toString());
		text.selectAll();
		text.setFocus();
		text.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.character == SWT.CR) {
					close(true);
				} else if (e.character == SWT.ESC) {
					close(false);
				}
			}
		});
		text.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				close(true);
			}
		});
	}

	private void close(boolean write) {
		if (text == null) {
			return;
		}
		Text closing = text;
		String value = closing.getText();
		// Cleared first, so the focus loss that dispose causes finds the editor closed.
		text = null;
		closing.dispose();
		if (write) {
			table.getModel().setContentAt(col, row, value);
		}
		table.redraw();
	}
}
