/*
 * Stand-in for KTable (de.kupzog.ktable), which no package registry serves here: a small
 * replacement written for Dogma from its own calls, not the original library.
 */
package de.kupzog.ktable;

import java.util.Comparator;

/**
 * Compares two model rows of a KTableSortedModel by the content of one column. A direction of 1
 * sorts ascending, -1 descending; KTableSortOnClick sets the column and direction.
 */
public abstract class KTableSortComparator implements Comparator<Integer> {

	KTableSortedModel model;
	int column;
	int direction;

	public KTableSortComparator(KTableSortedModel model, int column, int direction) {
		this.model = model;
		this.column = column;
		this.direction = direction;
	}

	public int compare(Integer row1, Integer row2) {
		return direction * doCompare(model.doGetContentAt(column, row1), model.doGetContentAt(column, row2));
	}

	/**
	 * Compares the contents of two cells of the sorted column, ascending.
	 */
	public abstract int doCompare(Object content1, Object content2);
}
