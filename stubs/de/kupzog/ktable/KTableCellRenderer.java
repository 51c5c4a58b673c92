/*
 * Stand-in for KTable (de.kupzog.ktable), which no package registry serves here: a small
 * replacement written for Dogma from its own calls, not the original library.
 */
package de.kupzog.ktable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Draws one cell: its background, its content as text and a grid line. A selected cell is drawn
 * in the system's selection colours.
 */
public abstract class KTableCellRenderer {

	private int background;

	/**
	 * @param background the SWT system colour (SWT.COLOR_...) of an unselected cell
	 */
	protected KTableCellRenderer(int background) {
		this.background = background;
	}

	public void drawCell(GC gc, Rectangle rect, Object content, boolean selected) {
		Display display = Display.getCurrent();
		gc.setClipping(rect);
		gc.setBackground(display.getSystemColor(selected ? SWT.COLOR_LIST_SELECTION : background));
		gc.fillRectangle(rect);
		gc.setForeground(display.getSystemColor(selected ? SWT.COLOR_LIST_SELECTION_TEXT : SWT.COLOR_LIST_FOREGROUND));
		gc.drawText(content == null ? "" : content.toString(), rect.x + 3, rect.y + 2, true);
		gc.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		gc.drawLine(rect.x + rect.width - 1, rect.y, rect.x + rect.width - 1, rect.y + rect.height - 1);
		gc.drawLine(rect.x, rect.y + rect.height - 1, rect.x + rect.width - 1, rect.y + rect.height - 1);
		gc.setClipping((Rectangle) null);
	}
}
