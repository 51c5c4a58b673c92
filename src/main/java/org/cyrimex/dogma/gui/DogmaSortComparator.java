package org.cyrimex.dogma.gui;

import de.kupzog.ktable.KTableSortComparator;
import de.kupzog.ktable.KTableSortedModel;

/**
 * Sorts table rows by the text of their cells, ignoring case; when both cells hold whole
 * numbers they are compared as numbers, so 9 comes before 10.
 */
public class DogmaSortComparator extends KTableSortComparator {

	public DogmaSortComparator(KTableSortedModel model, int column, int direction) {
		super(model, column, direction);
	}

	public int doCompare(Object content1, Object content2) {
		String text1 = content1 == null ? "" : content1.toString().trim();
		String text2 = content2 == null ? "" : content2.toString().trim();
		try {
			return Long.compare(Long.parseLong(text1), Long.parseLong(text2));
		} catch (NumberFormatException e) {
			return text1.compareToIgnoreCase(text2);
		}
	}
}
