/*
 * Stand-in for KTable (de.kupzog.ktable), which no package registry serves here: a small
 * replacement written for Dogma from its own calls, not the original library.
 */
package de.kupzog.ktable.renderers;

import org.eclipse.swt.SWT;

import de.kupzog.ktable.KTableCellRenderer;

/**
 * Renderer of body cells: text on the list background. The style bits are not used here.
 */
public class DefaultCellRenderer extends KTableCellRenderer {

	public DefaultCellRenderer(int style) {
		super(SWT.COLOR_LIST_BACKGROUND);
	}
}
