/*
 * Stand-in for KTable (de.kupzog.ktable), which no package registry serves here: a small
 * replacement written for Dogma from its own calls, not the original library.
 */
package de.kupzog.ktable;

/**
 * Told by a KTable when a body cell (cellSelected) or a header cell (fixedCellSelected) is
 * clicked. Rows are the table's view rows.
 */
public interface KTableCellSelectionListener {

	public void cellSelected(int col, int row, int statemask);

	public void fixedCellSelected(int col, int row, int statemask);
}
