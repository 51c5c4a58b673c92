/*
 * Stand-in for KTable (de.kupzog.ktable), which no package registry serves here: a small
 * replacement written for Dogma from its own calls, not the original library.
 */
package de.kupzog.ktable;

import java.util.Arrays;

/**
 * The model a KTable shows. Subclasses give the content and look of each model row through the
 * do... methods; the table asks for view rows, which a sort maps to model rows. The header rows
 * stay in place, and a sort holds only while the row count stays what it was: after a row is
 * added or removed every row maps to itself again.
 */
public abstract class KTableSortedModel {

	private int[] columnWidths = new int[0];
	private int[] rowMap;

	public abstract Object doGetContentAt(int col, int row);

	public abstract void doSetContentAt(int col, int row, Object value);

	public abstract KTableCellRenderer doGetCellRenderer(int col, int row);

	public abstract KTableCellEditor doGetCellEditor(int col, int row);

	public abstract int doGetRowCount();

	public abstract int doGetColumnCount();

	public abstract int getFixedHeaderRowCount();

	public abstract int getInitialColumnWidth(int column);

	public abstract int getInitialRowHeight(int row);

	/**
	 * Sets every column to its initial width and drops any sort. Subclasses call it once their
	 * data is in place.
	 */
	public void initialize() {
		columnWidths = new int[doGetColumnCount()];
		for (int i = 0; i < columnWidths.length; i++) {
			columnWidths[i] = getInitialColumnWidth(i);
		}
		rowMap = null;
	}

	public int getColumnWidth(int col) {
		if (col < 0 || col >= columnWidths.length) {
			return 0;
		}
		return columnWidths[col];
	}

	/**
	 * A column of width 0 is hidden.
	 */
	public void setColumnWidth(int col, int width) {
		columnWidths[col] = width;
	}

	public int getRowHeight(int row) {
		return getInitialRowHeight(row);
	}

	public int getRowCount() {
		return doGetRowCount();
	}

	public boolean isHeaderCell(int col, int row) {
		return row < getFixedHeaderRowCount();
	}

	/**
	 * Gives the model row shown at the given view row.
	 */
	public int mapRowIndexToModel(int row) {
		if (rowMap != null && rowMap.length != doGetRowCount()) {
			rowMap = null;
		}
		if (rowMap == null || row < 0 || row >= rowMap.length) {
			return row;
		}
		return rowMap[row];
	}

	/**
	 * Orders the rows below the header by the comparator, starting from the model's own order.
	 */
	public void sort(KTableSortComparator comparator) {
		int header = getFixedHeaderRowCount();
		int count = doGetRowCount();
		Integer[] rows = new Integer[Math.max(0, count - header)];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = header + i;
		}
		Arrays.sort(rows, comparator);
		int[] map = new int[count];
		for (int i = 0; i < count; i++) {
			map[i] = i < header ? i : rows[i - header];
		}
		rowMap = map;
	}

	public Object getContentAt(int col, int row) {
		return doGetContentAt(col, mapRowIndexToModel(row));
	}

	public void setContentAt(int col, int row, Object value) {
		doSetContentAt(col, mapRowIndexToModel(row), value);
	}

	public KTableCellRenderer getCellRenderer(int col, int row) {
		return doGetCellRenderer(col, mapRowIndexToModel(row));
	}

	public KTableCellEditor getCellEditor(int col, int row) {
		return doGetCellEditor(col, mapRowIndexToModel(row));
	}
}
