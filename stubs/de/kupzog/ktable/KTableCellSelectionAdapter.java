/*
 * Stand-in for KTable (de.kupzog.ktable), which no package registry serves here: a small
 * replacement written for Dogma from its own calls, not the original library.
 */
package de.kupzog.ktable;

/**
 * A KTableCellSelectionListener that does nothing, to be extended.
 */
public class KTableCellSelectionAdapter implements KTableCellSelectionListener {

	public void cellSelected(int col, int row, int statemask) {
	}

	public void fixedCellSelected(int col, int row, int statemask) {
	}
}
