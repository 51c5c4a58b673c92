/*
 * Checks two DogmaLib text helpers by their output alone. getSQLSearchQuery turns a table of
 * criteria into one SELECT over the resources table. canonize normalizes a name, turning a
 * person's name into its last name and initial.
 */
package org.cyrimex.dogma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DogmaLibTest {

	/**
	 * Matched by position to the cells of each criteria row: name takes text, loads a number and
	 * created a date.
	 */
	private static final String[] COLUMNS = { "name", "loads", "created" };

	/**
	 * Cells of a row are joined by AND and rows by OR; text cells match by prefix unless another
	 * comparison is given; numbers and dates are compared as such.
	 */
	@Test
	public void searchTableBecomesOneQuery() {
		String query = DogmaLib.getSQLSearchQuery(COLUMNS, new String[][] {
				{ "ac", ">=2", "" }, { "!=John Smith", "", "<2006-05" }, { "", "", "" } });
		// The expected text is a regular expression, so its parentheses and the dot are escaped.
		// The partial date 2006-05 becomes 2006-05-01 00:00:00.0, and the blank third row adds no
		// OR group.
		assertTrue(query, query.matches("SELECT id FROM resources WHERE \\( \\(upper\\(name\\) like 'AC%'\\) AND loads>=2 \\) "
				+ "OR \\( name<>'John Smith' AND created<'2006-05-01 00:00:00\\.0' \\) "));
	}

	@Test
	public void invalidCriteriaAreDroppedAndBlankTablesFindAll() {
		// The apostrophe in it's is dropped, giving ITS. many is no number and 1999-5 no date, so
		// both cells are left out.
		assertEquals("SELECT id FROM resources WHERE ( (upper(name) like 'ITS%') ) ",
				DogmaLib.getSQLSearchQuery(COLUMNS, new String[][] { { "it's", "many", "1999-5" } }));
		// A row whose only criterion is invalid yields null, not a query.
		assertNull(DogmaLib.getSQLSearchQuery(COLUMNS, new String[][] { { "", "x", "" } }));
		// A cell holding only a space counts as blank, so no WHERE is added.
		assertEquals("SELECT id FROM resources", DogmaLib.getSQLSearchQuery(COLUMNS, new String[][] { { " ", "", "" } }));
		// A null cell counts as blank; only loads=3 remains.
		assertEquals("SELECT id FROM resources WHERE ( loads=3 ) ", DogmaLib.getSQLSearchQuery(COLUMNS, new String[][] { { null, "3", "" } }));
	}

	@Test
	public void personNamesAreCanonizedAsLastNameAndInitial() {
		assertEquals("SMITH J", DogmaLib.canonize(true, "John  Smith"));
		assertEquals("SMITH J", DogmaLib.canonize(true, "J. Smith"));
		assertEquals("JOHN SMITH", DogmaLib.canonize(false, "john smith!"));
		assertEquals("?", DogmaLib.canonize(false, "!"));
	}
}
