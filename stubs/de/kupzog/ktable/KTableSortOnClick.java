/*
 * Stand-in for KTable (de.kupzog.ktable), which no package registry serves here: a small
 * replacement written for Dogma from its own calls, not the original library.
 */
package de.kupzog.ktable;

/**
 * Sorts the table on the clicked header's column, ascending; a second click on the same column
 * reverses the order. The model sorted is the one the table shows at the time of the click; the
 * comparator compares the rows of the model it was made with.
 */
public class KTableSortOnClick extends KTableCellSelectionAdapter {

	private KTable table;
	private KTableSortComparator comparator;

	public KTableSortOnClick(KTable table, KTableSortComparator comparator) {
		this.table = table;
		this.comparator = comparator;
	}

	public void fixedCellSelected(int col, int row, int statemask) {
		if (comparator.column == col) {
			comparator.direction = -comparator.direction;
		} else {
			comparator.column = col;
			comparator.direction = 1;
		}
		table.getModel().sort(comparator);
		table.redraw();
	}
}
