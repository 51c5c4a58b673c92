package org.cyrimex.dogma;

import java.sql.Timestamp;
import java.util.Date;

/**
 * <p>Dogma-Library.</p> 
 * <p>Contains usable static tools for the Dogma classes to use. All are
 * accessible from anywhere in the library through the static methods provided.</p>
 */
public class DogmaLib {
	
	/**
	 * Creates an SQL-querystring from a table containing search criteria.<br>
	 * The column names are given separately, the search database must have
	 * similarly named entries. Returns a query string for the database's
	 * resource-table. Each row is a sentence, and the sentences are separated
	 * by OR -operators.<br>
	 * This method will only check if the two parameter arrays have same column
	 * length, it will not check if all the elements of the array will be valid.<br>
	 * Neither parameter may be null.
	 * @param colNames 1xN string array representing column names. Must be provided.
	 * @param searchTable Search attributes table. Must be provided.
	 * @return "SELECT id FROM resources" if all fields are blank, null if the
	 * column counts differ or no valid criteria were found, otherwise the query string.
	 */
	public static String getSQLSearchQuery(String[] colNames, String[][] searchTable)
	{
		// Fast check if all fields are blank. If yes, then return a default query string
		boolean isEmpty = true;
	
		for (int r = 0; r < searchTable.length; r++) 
		{
			for (int c = 0; c < searchTable[r].length; c++) 
			{
				if (searchTable[r][c] != null && !searchTable[r][c].trim().equals("")) 
				{
					isEmpty = false;
				}
			}
		}
		
		// All fields are blank. Return a default query string
		if (isEmpty) 
			return "SELECT id FROM resources";
		
		// If no issues, continue building a new String
		if (colNames.length == searchTable[0].length) 
		{
			if (colNames != null && searchTable != null) 
			{
				
				String query = "SELECT id FROM resources WHERE ";
				boolean isFirstRow = true;
				for (String[] row : searchTable) {
					boolean isFirstCol = true;
					String qRow = "";
					for (int col = 0; col < row.length; col++) {
						String qString = "";
						if (row[col] != null) {
							String qTemp = parseComp(row[col], colNames[col]);
							if (qTemp != null && !qTemp.equals("")) {
								if (isFirstCol)
									isFirstCol = false;
								else
									qString += "AND ";
								qString += qTemp+" ";
								qRow += qString;
							}
						}
					}
					if (!isFirstCol) {
						if (isFirstRow)
							isFirstRow = false;
						else
							query += "OR ";
						query += "( "+qRow+") ";
					}
				}
				
				if (isFirstRow) {
					// no row held a valid criterion
					return null;
				}
				else {
				return query;
				}
			} else {
			return null;
			}
		} else {
			return null;
		}
	}
	
	/**
	 * Helper method to parse a the data fields of searchTable in query-method, to a part of an SQL query string.
	 * @param comp No null-checks here, be sure to do them before using this method.
	 * @param name A parameter to make recognition of comparison easier
	 * @return the comparison, or null if the value is empty or not valid for its type
	 */
	private static String parseComp(String comp, String name) {
		String compS = name;
		int start;
		
		if (comp.startsWith("<=")) {
			compS += "<=";
			start = 2;
		}
		else if (comp.startsWith(">=")) {
			compS += ">=";
			start = 2;
		}
		else if (comp.startsWith("!=") || comp.startsWith("<>")) {
			compS += "<>";
			start = 2;
		}
		else if (comp.startsWith("=")) {
			compS += "=";
			start = 1;
		}
		else if (comp.startsWith("<")) {
			compS += "<";
			start = 1;
		}
		else if (comp.startsWith(">")) {
			compS += ">";
			start = 1;
		}
		else if (comp.startsWith("!")) {
			compS += "<>";
			start = 1;
		}
		else {
			compS += "=";
			start = 0;
		}
		// Exclude the comparison/equal sign from the value, cut out white space
		String value = comp.substring(start).trim();
		// Filter out '- and \-characters
		value = value.replaceAll("['\\\\]", "");
		// Check if any data is left, else return null
		if (value == null || value.equals("")) {
			return null;
		}
		// check for special cases, else assume type=String
		Attribute.Type type = Attribute.getType(name);
		if (type == null) {
			type = Attribute.Type.STRING;
		}
		switch(type) {
			case INT: 
				int intValue;
				try {
					intValue = Integer.parseInt(value);
				} catch (NumberFormatException e) {
					return null;
				}
				compS += intValue;
				break;
			case DOUBLE:
				double doubleValue;
				try {
					doubleValue = Double.parseDouble(value);
				} catch (NumberFormatException e) {
					return null;
				}
				if (Double.isNaN(doubleValue) || Double.isInfinite(doubleValue)) {
					return null;
				}
				compS += doubleValue;
				break;
			case DATE:
				String formattedValue = DogmaTime.parseDate(value);
				if (formattedValue == null) {
					return null;
				}
				DogmaTime time;
				try {
					time = new DogmaTime(formattedValue);
				} catch (NumberFormatException e) {
					return null;
				}
				Date dateValue = time.getDate();
				compS += dateToTimestampString(dateValue);
				break;
			case STRING:
				if (compS.equals(name+"=")) { // equality of two sides of search
					compS = "(upper("+name+") like '"+value.toUpperCase()+"%')";
				}
				else {
					compS += "'"+value+"'";
				}
				break;
			default:
		}
		// If we get here, the comparison is valid
		return compS;
	}
	
	/**
	 * <p>Turns given string into usable canonical form of a Dogmaname.</p>
	 * @param _rawname
	 * @return
	 */
	public static String canonize(String _rawname) 
	{
		return canonize(false, _rawname);
	}
	
	/**
	 * @param _person Return PersonalName <br>
	 * false = simple format (uppercase letters)
	 * @see canonize(String _rawname)
	 * @param _rawname
	 * @return
	 */
	public static String canonize(boolean _person, String _rawname) 
	{
		String result = _rawname.trim().toUpperCase();
	
		// remove special characters
		result = result.replaceAll("[\\W&&[^\\s]]", "");

		// remove redundant whitespace
		result = result.replaceAll("\\s+", " ");
			
		// Person-specific stuff
		if (_person) 
		{	
			String[] nameparts = result.split(" ");
			int parts = nameparts.length;
			if (parts > 1) 
			{
				if (nameparts[0].length() == 1) 
				{
					result =  nameparts[parts-1] + " " + nameparts[0];
				} 
				else 
				{
					if (nameparts[parts-1].length() > 1) 
						result = nameparts[parts-1] + " " + nameparts[0].substring(0, 1);
				}
			}
		}
		
		// limit length
		if (result.length() > 64) {
			result = result.substring(0, 64);
			result = result.trim();
		}
		// Return '?' for too short names so the resource can still be saved
		if (result.length() < 2) {
			result = "?";
		}
		return result;
	}

	/**
	 * <p>Fixes uri by canonizing it and removing all spaces.</p>
	 * 
	 * <p>No other sanitation is performed.</p>
	 * 
	 * @param uri
	 * @return fixed URI.
	 */
	public static String fixUri(String uri) {
		uri = canonize(false, uri);
		// Take away all whitespace
		uri = uri.replace(" ", "");
		return uri;
	}
	
	
	public static String dateToTimestampString(Date d) 
	{
		if (d == null) 
			return "null";
		String ts = "'";
		ts += new Timestamp(d.getTime()).toString() + "'";
		return ts;
	}
}
