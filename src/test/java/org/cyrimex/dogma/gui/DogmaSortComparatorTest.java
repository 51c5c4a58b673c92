/*
 * Checks that DogmaSortComparator compares whole numbers by value and text without regard to case.
 */
package org.cyrimex.dogma.gui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DogmaSortComparatorTest {

	@Test
	public void wholeNumbersSortAsNumbersAndTextIgnoresCase() {
		DogmaSortComparator comparator = new DogmaSortComparator(null, -1, -1);
		// As text "10" would come first, since '1' sorts before '9'.
		assertTrue(comparator.doCompare("9", "10") < 0);
		assertTrue(comparator.doCompare("acme", "Beam") < 0);
		assertTrue(comparator.doCompare("10", "9a") < 0);
	}
}
