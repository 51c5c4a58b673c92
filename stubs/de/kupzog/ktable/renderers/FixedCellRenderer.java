/*
 * Stand-in for KTable (de.kupzog.ktable), which no package registry serves here: a small
 * replacement written for Dogma from its own calls, not the original library.
 */
package de.kupzog.ktable.renderers;

import org.eclipse.swt.SWT;

import de.kupzog.ktable.KTableCellRenderer;

/**
 * Renderer of header cells: text on the widget background. The style bits are not used here.
 */
public class FixedCellRenderer extends KTableCellRenderer {

	public FixedCellRenderer(int style) {
		super(SWT.COLOR_WIDGET_BACKGROUND);
	}
}
