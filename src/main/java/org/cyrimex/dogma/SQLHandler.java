/*
 * Builds SQL statement text by string concatenation for the resources, references, uris, tags and
 * collections tables, reading values from DogmaResource, DogmaConnection and DogmaURI objects. The
 * query methods produce SELECT text, often nesting a subselect that maps a canoname to resource
 * ids. The *ToExec methods produce INSERT, UPDATE or DELETE text for the same tables. Text values
 * go through escapeLiteral before being placed inside single quotes. No method touches a database
 * or keeps state, so calls can come in any order.
 */
package org.cyrimex.dogma;

import java.util.Date;

public class SQLHandler {

	
	/**
	 * Selects full resource rows matching both type and canoname. A null getter result is
	 * concatenated as the literal text null, e.g. type='null'.
	 */
	public static String resourceToQuery(DogmaResource r)
	{
		String canoname = escapeLiteral(r.getCanoname());
		String type = escapeLiteral(r.getType());
		
		String query = "SELECT * FROM ";
		
		query = query.concat("resources WHERE type='" + type + "' AND canoname='" + canoname + "'");

		return query;

	}
	
	/**
	 * Uses the same type-and-canoname filter as resourceToQuery but selects only the id column.
	 */
	private static String getResourceIdQuery(DogmaResource r)
	{
		String canoname = escapeLiteral(r.getCanoname());
		String type = escapeLiteral(r.getType());
		
		String query = "SELECT id FROM ";
		query = query.concat("resources WHERE type='" + type + "' AND canoname='" + canoname + "' ");

		return query;
	}
	
	/**
	 * Matches on canoname alone, so resources of any type with that canoname are returned.
	 */
	public static String resourceSearch(DogmaResource r)
	{
		String canoname = escapeLiteral(r.getCanoname());
		
		String query = "SELECT * FROM resources WHERE canoname = '" + canoname + "'";
		
		//TODO: search also on rank, added, loaded, viewed
		
		return query;
	}
	
	public static String collectionQuery(DogmaResource r)
	{
		String canoname = r.getCanoname();
		
		String query = "SELECT * FROM resources WHERE id IN (" + getCollection(canoname) + ")";
		
		return null;
	}
	
	/**
	 * Resolves res_id values for the named collection by joining collections with coltores on
	 * col_id=id, shaped to be nested inside an IN clause.
	 */
	private static String getCollection(String canoname)
	{
		String query = "SELECT res_id FROM collections, coltores WHERE col_id=id AND col_name='" + escapeLiteral(canoname) + "'";
		return query;
	}
	
	/**
	 * Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. it's
	 * becomes it''s. Null is returned as null, which later concatenation renders as the text null.
	 */
	private static String escapeLiteral(String s)
	{
		return s == null ? null : s.replace("'", "''");
	}
	
	/**
	 * Returns res_id values linked to the tag with this name through the tagtores join table;
	 * searchByTag nests this text as a subquery.
	 */
	public static String getTagQuery(String s)
	{
		String query = "SELECT res_id FROM tagtores,tags WHERE tag_id = id AND name = '" + escapeLiteral(s) + "'";
		return query;
	}
	
	/**
	 * Returns references where the resource with this canoname is either the source or the target.
	 * The same subselect text, including its closing parenthesis, is appended for both sides.
	 */
	public static String connectionQuery(DogmaResource r)
	{
		String canoname = escapeLiteral(r.getCanoname());
		
		String query = "SELECT * FROM references WHERE from_id IN (";
		String targetQuery = "SELECT id FROM resources WHERE canoname='" + canoname + "')";
		
		query = query.concat(targetQuery);
		query = query.concat(" OR to_id IN (");
		query = query.concat(targetQuery);
		
		//TODO: add type & key
		
		return query;
	}
	
	/**
	 * Builds a WHERE clause from whichever connection fields are non-null, in the fixed order from
	 * name, to name, from type, to type, key. Each clause appends AND only when some later field
	 * is non-null, so no dangling AND appears. Example: with only fromname=a and key=k this gives
	 * from_id IN (SELECT id FROM resources WHERE canoname='a') AND key='k'.
	 */
	public static String connectionToQuery(DogmaConnection c)
	{
		String query = "SELECT * FROM references WHERE ";
		
		String fromname = escapeLiteral(c.getFromcanoname());
		String toname = escapeLiteral(c.getTocanoname());
		String fromtype = escapeLiteral(c.getFromtype());
		String totype = escapeLiteral(c.getTotype());
		String key = escapeLiteral(c.getKey());
		
		boolean doesNotHaveClause = true;
		
		if (fromname != null)
		{
			query = query.concat("from_id IN (SELECT id FROM resources WHERE canoname='" + fromname + "')");
			if (toname != null || fromtype != null || totype != null || key != null)
				query = query.concat(" AND ");
			
			doesNotHaveClause = false;
		}
		if (toname != null)
		{
			query = query.concat("to_id IN (SELECT id FROM resources WHERE canoname='" + toname + "')");
			if (fromtype != null || totype != null || key != null)
				query = query.concat(" AND ");
			doesNotHaveClause = false;
		}
		if (fromtype != null)
		{
			query = query.concat("from_type = '" + fromtype + "'");
			if (totype != null || key != null)
				query = query.concat(" AND ");
			doesNotHaveClause = false;
		}
		if (totype != null)
		{
			query = query.concat("to_type = '" + totype + "'");
			if (key != null)
				query = query.concat(" AND ");
			doesNotHaveClause = false;
		}
		if (key != null)
		{
			query = query.concat("key='" + key + "'");
			doesNotHaveClause = false;
		}
		
		// With all five fields null the WHERE would be bare, so the query is replaced by an
		// unfiltered select.
		if (doesNotHaveClause)
		{
			query = "SELECT * FROM references";
		}
		
		return query;
	}
	
	public static String containsReference(String s)
	{
		String query = "SELECT * FROM references WHERE key='" + escapeLiteral(s) + "'";
		return query;
	}
	
	public static String searchByTag(String s)
	{
		String query = "SELECT r.* FROM resources r WHERE r.id IN (" + getTagQuery(s) + ")"; 
		return query;
	}
	
	public static String uriToQuery(DogmaURI u)
	{
		if (u == null)
			return null;
		
		String uri = escapeLiteral(u.getUristring());
		String resCanoname = escapeLiteral(u.getResourcecanoname());
		
		// With neither value set, every uri row is returned.
		if (uri == null && resCanoname == null)
		{
			return "SELECT * FROM uris";
		}
		
		// A null uri with a set canoname still yields uri='null' here.
		String query = "SELECT * FROM uris WHERE uri='" + uri + "'";
		
		
		// An empty canoname adds no resource filter. Otherwise only the lowest-id resource with
		// that canoname is matched.
		if (resCanoname != null && resCanoname.length() > 0)
		{
			query = query.concat(" AND resource_id IN ");
			query = query.concat("(SELECT id FROM resources WHERE canoname='" + resCanoname + "' ORDER BY id LIMIT 1)");
		}
		return query;
	}
	
	public static String uriToQuery(DogmaResource r)
	{
		// Joins uris to their owning resource and aliases the columns so each uri row also carries
		// that resource's canoname as resourcecanoname.
		String query = "SELECT u.uri AS uri, u.created AS created, u.found AS found, u.imported AS imported, r.canoname AS resourcecanoname FROM " +
				"resources r, uris u " +
				"WHERE u.resource_id = r.id " +
				"AND u.resource_id IN (SELECT id FROM resources WHERE canoname='" + escapeLiteral(r.getCanoname()) + "')";
		return query;
	}
	
	/**
	 * Query string for a ResourceFactory; currently always empty.
	 * @return Empty string.
	 */
	public static String dataToQuery(ResourceFactory f)
	{
		String query = "";
		
		return query;
	}
	
	/**
	 * Creates a query that can be used to execute the insert or update for a resource.
	 * Deleting is not supported and yields an empty string.
	 */
	public static String resourceToExec(DogmaResource r, String oper)
	{
		String query = "";
		
		// The operation is matched case-insensitively but written into the text as given, so
		// insert yields insert INTO.
		if (oper.toUpperCase().equals("INSERT")) {
			query = query.concat(oper + " INTO ");
		}
		else if (oper.toUpperCase().equals("UPDATE")) {
			query = query.concat(oper + " ");
		}
		else if (oper.toUpperCase().equals("DELETE")) {
			query.concat("DELETE FROM ");
		}
			
		
		// Column order comes from Attribute.getNames(). The column list and the values list both
		// walk this array, so positions line up.
		String[] attr = Attribute.getNames();
		double rDouble = 0.0;
		int rInt = 0;
		String rString = null;
		Date rDate = null;
		
		// Example with attributes name (STRING) and rank (INT), where rank is unset: INSERT INTO
		// resources (name, rank) VALUES ('x', 0).
		if (oper.toUpperCase().equals("INSERT")) {
			
			query = query.concat("resources ");
			// attr[0] is read without a check, so INSERT needs at least one attribute name.
			query = query.concat("(" + attr[0]);
					
			for(int i = 1; i < attr.length; i++)
				query = query.concat(", " + attr[i]);
			
			query = query.concat(") ");
			query = query.concat("VALUES (");
			
			for(int i = 0; i < attr.length; i++) {
			
				Attribute.Type attrType = Attribute.getType(attr[i]);
				
				// Dates are emitted through DogmaLib.dateToTimestampString without added quotes.
				if(attrType.equals(Attribute.Type.DATE)) {
					rDate = (Date)r.getAttributeValue(attr[i]);
					rString = DogmaLib.dateToTimestampString(rDate);
					query = query.concat(rString);
				}
				else if(attrType.equals(Attribute.Type.INT)) {
					
					try {
						// A missing value makes the Integer unboxing throw NullPointerException,
						// which is caught and replaced by 0. Doubles use the same fallback with
						// 0.0.
						rInt = (Integer)r.getAttributeValue(attr[i]);
					} catch ( NullPointerException e) {
						rInt = 0;
					}
					query = query.concat(Integer.toString(rInt));
				}
				else if(attrType.equals(Attribute.Type.STRING)) {
					rString = r.getAttributeValueAsString(attr[i]);
					query = query.concat("'" + escapeLiteral(rString) + "'");
				}
				else if(attrType.equals(Attribute.Type.DOUBLE)) {
					
					try {
						rDouble = (Double)r.getAttributeValue(attr[i]);
					} catch ( NullPointerException e) {
						rDouble = 0.0;
					}
					
					query = query.concat(Double.toString(rDouble));
				}
				
				// A separator follows every value except the last.
				if(i != (attr.length -1))
					query = query.concat(", ");
			}
			
			query = query.concat(")");		
		}
		else if (oper.toUpperCase().equals("UPDATE")) {
			
			query = query.concat("resources SET ");
					
			for(int i = 0; i < attr.length; i++) {
			
				// canoname, compared case-insensitively against attribute names, is not set here;
				// it becomes the WHERE key after the loop.
				if(!attr[i].toLowerCase().equals("canoname")) {
					
					Attribute.Type attrType = Attribute.getType(attr[i]);
				
					if(attrType.equals(Attribute.Type.DATE)) {
						rDate = (Date)r.getAttributeValue(attr[i]);
						rString = DogmaLib.dateToTimestampString(rDate);
						query = query.concat(attr[i] + "=" + rString);
					}
					else if(attrType.equals(Attribute.Type.INT)) {
						try {
							rInt = (Integer)r.getAttributeValue(attr[i]);
						} catch ( NullPointerException e) {
							rInt = 0;
						}
						query = query.concat(attr[i] + "=" + rInt);
					}
					else if(attrType.equals(Attribute.Type.STRING)) {
						rString = r.getAttributeValueAsString(attr[i]);
						query = query.concat(attr[i] + "='" + escapeLiteral(rString) + "'");
					}
					else if(attrType.equals(Attribute.Type.DOUBLE)) {
						try {
							rDouble = (Double)r.getAttributeValue(attr[i]);
						} catch ( NullPointerException e) {
							rDouble = 0.0;
						}
						query = query.concat(attr[i] + "=" + rDouble);
					}
				
					if(i != (attr.length -1))
						query = query.concat(", ");
				}
			}
			rString = r.getAttributeValueAsString("canoname");
			query = query.concat(" WHERE canoname = '" + escapeLiteral(rString) + "'");
		}
		else if (oper.toUpperCase().equals("DELETE")) {
			System.out.println("Sorry, no deleting possible.");
		
		}
		
		return query;
	}
	
	/**
	 * Unlike resourceToExec, this compares the operation string case-sensitively, so only exact
	 * UPDATE or INSERT take their branches.
	 */
	public static String connectionToExec(DogmaConnection c, String oper) {
		String query = "";
		
		String key = escapeLiteral(c.getKey());
		String from = escapeLiteral(c.getFromcanoname());
		String to = escapeLiteral(c.getTocanoname());
		String fromType = escapeLiteral(c.getFromtype());
		String toType = escapeLiteral(c.getTotype());
		
		// UPDATE locates the reference by key and rewrites both endpoints and both types, with
		// each endpoint subselect limited to one row. It returns early, so the code below only
		// runs for other operations.
		if(oper.equals("UPDATE")) {
			query = query.concat(oper + " references SET ");
			query = query.concat("from_id = (SELECT id FROM resources WHERE canoname='" + from + "' ORDER BY canoname LIMIT 1), ");
			query = query.concat("to_id = (SELECT id FROM resources WHERE canoname='" + to + "' ORDER BY canoname LIMIT 1), ");
			query = query.concat("from_type = '" + fromType + "', ");
			query = query.concat("to_type = '" + toType + "' WHERE key='" + key + "'");
			
			return query;
		}
		
		// Column names are listed only for non-null fields, in the same order the values loop
		// below uses, which keeps columns and values aligned.
		if(oper.equals("INSERT")) {
			query = query.concat(oper + " INTO references (");
			boolean prev = false;
			
			if(from != null) {
				query = query.concat("from_id");
				prev = true;
			}
			if(to != null) {
				if(prev)
					query = query.concat(",");
				
				query = query.concat("to_id");
				prev = true;
			}
			if(fromType != null) {
				if(prev)
					query = query.concat(",");
				
				query = query.concat("from_type");
				prev = true;
			}
			if(toType != null) {
				if(prev)
					query = query.concat(",");
				
				query = query.concat("to_type");
				prev = true;
			}
			if(key != null) {
				if(prev)
					query = query.concat(",");
				
				query = query.concat("key");
			}
			query = query.concat(") VALUES (");
		}
		
		// For any operation other than INSERT or UPDATE, only this comma-separated values list is
		// returned.
		boolean prev = false;
		
		if(from != null) {
			query = query.concat("(SELECT id FROM resources WHERE canoname='" + from + "')");
			prev = true;
		}
		if(to != null) {
			if(prev)
				query = query.concat(", ");
			
			query = query.concat("(SELECT id FROM resources WHERE canoname='" + to + "')");
			prev = true;
		}
		if(fromType != null) {
			if(prev)
				query = query.concat(", ");

			query = query.concat("'" + fromType + "'");
			prev = true;
		}
		if(toType != null) {
			if(prev)
				query = query.concat(", ");

			query = query.concat("'" + toType + "'");
			prev = true;
		}
		if(key != null && !oper.equals("UPDATE")) {
			if(prev)
				query = query.concat(", ");

			query = query.concat("'" + key + "'");
		}
		
		if(oper.equals("INSERT")) {
			query = query.concat(")");
		}
		
		return query;
	}
	
	public static String uriToExec(DogmaURI u, String oper)
	{
		String query = "";
		
		String resCanoname = u.getResourcecanoname();
		
		// Values come from the named attributes MyURI, Type, Name and Location, each converted
		// with toString.
		String uri = escapeLiteral(u.getAttribute("MyURI").toString());
		String type = escapeLiteral(u.getAttribute("Type").toString());
		String name = escapeLiteral(u.getAttribute("Name").toString());
		String location = escapeLiteral(u.getAttribute("Location").toString());

		
		// One current timestamp is shared by created, imported and found, so all three columns get
		// the same time on every call.
		Date d = new Date();
		String shortCut = DogmaLib.dateToTimestampString(d);
		String created = shortCut;
		String imported = shortCut;
		String found = shortCut;
		
		if(oper.toUpperCase().equals("UPDATE")) {
			query = query.concat("UPDATE uris SET ");
			query = query.concat("uri = '" + uri + "', ");
			query = query.concat("type = '" + type + "', ");
			query = query.concat("name = '" + name + "', ");
			query = query.concat("location = '" + location + "', ");
			query = query.concat("created = " + created + ", ");
			query = query.concat("imported = " + imported + ", ");
			query = query.concat("found = " + found + " ");
			query = query.concat("WHERE resource_id IN (SELECT id FROM resources WHERE canoname='" + escapeLiteral(resCanoname) + "') ");
			// The row to update must belong to a resource with the given canoname and carry the
			// same uri string.
			query = query.concat("AND id IN (SELECT id FROM uris WHERE uri='" + uri + "')");
			
		}
		else if(oper.toUpperCase().equals("INSERT")) {
			
			query = query.concat("INSERT INTO uris ");
			query = query.concat("(resource_id, uri, type, name, location, created, imported, found) ");
			query = query.concat("VALUES(");
			// The insert attaches the uri to the lowest-id resource with that canoname.
			query = query.concat("(SELECT id FROM resources WHERE canoname='" + escapeLiteral(resCanoname) + "' ORDER BY id LIMIT 1), ");
			query = query.concat("'" + uri + "', '" + type + "', '" + name + "', '" + location + "', ");
			query = query.concat(created + ", " + imported + ", " + found + ")");
		}
		else if(oper.toUpperCase().equals("DELETE")) {
			// The delete removes the uri only where it belongs to the lowest-id resource with that
			// canoname.
			query = query.concat("DELETE FROM uris WHERE (uri = '" + uri + "' AND ");
			query = query.concat("resource_id IN (SELECT id FROM resources WHERE canoname='" + escapeLiteral(resCanoname) + "' ORDER BY id LIMIT 1))");
		}
		
		return query;
	}

}
