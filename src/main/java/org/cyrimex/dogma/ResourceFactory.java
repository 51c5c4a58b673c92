package org.cyrimex.dogma;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.EmptyStackException;
import java.util.Stack;

/**
 * ResourceFactory builds DogmaResources, -Connections, -URIs and tags out of
 * passed ResultSets and can give them on demand.
 *
 */

public class ResourceFactory {

	/**
	 * Rows are pushed in result order and popped last-first, so getNext methods return the last
	 * row first.
	 */
	private Stack<DogmaResource> resources = new Stack<DogmaResource>();
	private Stack<DogmaConnection> connections = new Stack<DogmaConnection>();
	private Stack<DogmaURI> uris = new Stack<DogmaURI>();
	private Stack<String> tags = new Stack<String>();

	private boolean debug = false;

	private boolean hasResources;
	private boolean hasConnections;
	private boolean hasUris;
	private boolean hasTags;

	public ResourceFactory(ResultSet results, String queryType) {

		// Without a query type, the flags come from which columns exist. A null ResultSet makes
		// every findColumn throw, leaving all flags false.
		if (queryType == null || queryType.trim().equals("")) {
			// try out what type of query: findColumn throws for a column the results lack
			try {
				results.findColumn("canoname");
				hasResources = true;
			} catch (Exception e) {
				hasResources = false;
			}

			try {
				results.findColumn("from_id");
				hasConnections = true;
			} catch (Exception e) {
				hasConnections = false;
			}

			try {
				results.findColumn("uri");
				hasUris = true;
			} catch (Exception e) {
				hasUris = false;
			}

			try {
				results.findColumn("tag");
				hasTags = true;
			} catch (Exception e) {
				hasTags = false;
			}
		} else { // queryType != null
			// Matching is by case-insensitive substring and the flags are independent.
			// "resource_uri" enables both, so one row can yield several objects.
			if (queryType.toLowerCase().indexOf("resource") != -1) {
				hasResources = true;
			}
			if (queryType.toLowerCase().indexOf("connection") != -1) {
				hasConnections = true;
			}
			if (queryType.toLowerCase().indexOf("uri") != -1) {
				hasUris = true;
			}
			if (queryType.toLowerCase().indexOf("tag") != -1) {
				hasTags = true;
			}
		}

		try {
			// go through the result set
			if (results != null && results.next()) {
				do {
					// ///////////////// HANDLE DogmaResources //////////////
					if (hasResources) {
						// get all attributenames
						String[] attr = Attribute.getNames();

						// create a resource which will hold all gained
						// information
						DogmaResource dr = new DogmaResource();

						for (int i = 0; i < attr.length; i++) {
							// get type for easy resultSet handling
							Attribute.Type type = Attribute.getType(attr[i]);

							// A column that throws SQLException gets a default instead: now, 0, ""
							// or 0.0. Types other than these four leave the attribute unset.
							try {
								if (type.equals(Attribute.Type.DATE))
									dr.setAttribute(attr[i], results
											.getTimestamp(attr[i]));
								else if (type.equals(Attribute.Type.INT))
									dr.setAttribute(attr[i], results
											.getInt(attr[i]));
								else if (type.equals(Attribute.Type.STRING))
									dr.setAttribute(attr[i], results
											.getString(attr[i]));
								else if (type.equals(Attribute.Type.DOUBLE))
									dr.setAttribute(attr[i], results
											.getDouble(attr[i]));
							} catch (SQLException e) {
								// the attribute was not set from DB - make
								// default values to prevent errors
								if (type.equals(Attribute.Type.DATE))
									dr.setAttribute(attr[i], new java.util.Date());
								else if (type.equals(Attribute.Type.INT))
									dr.setAttribute(attr[i], 0);
								else if (type.equals(Attribute.Type.STRING))
									dr.setAttribute(attr[i], "");
								else if (type.equals(Attribute.Type.DOUBLE))
									dr.setAttribute(attr[i], 0.0);
							}
						} // all attributes added

						resources.push(dr);

					} // RESOURCES done
					// ////////////////////////////////////////////////////////////

					// ///////////////// HANDLE DogmaConnections //////////////
					if (hasConnections) {
						boolean ok = true;
						String from_id = "";
						String fromCanoname = "";
						String toCanoname = "";
						String connectionType = "";
						String to_id = "";
						String from_type = "";
						String to_type = "";
						String key = "";

						try {
							from_id = results.getString("from_id");
							to_id = results.getString("to_id");
							from_type = results.getString("from_type");
							to_type = results.getString("to_type");
							key = results.getString("key");
						} catch (SQLException e) {
							System.out
									.println("Problem while fetching data for connection.");
							// A missing column skips only this row's connection. Later rows are
							// still read.
							ok = false;
							e.printStackTrace();
						}


						// now, if all was fine, create a new connection

						if (ok) {
							
							
							// The key is split at its first and last '_'. "a_knows_b" gives from
							// "a", type "knows", to "b", so canonames must not contain '_'. A null
							// key, or one without '_', throws and is caught below, which stops
							// reading further rows.
							fromCanoname = key.substring(0, key.indexOf("_"));
							toCanoname = key.substring(key.lastIndexOf("_") + 1);
							connectionType = key.substring(key.indexOf("_") + 1,
									key.lastIndexOf("_"));
							
							DogmaConnection cn = new DogmaConnection(
									fromCanoname, from_type, toCanoname,
									to_type, connectionType);

							connections.push(cn);
						}
					} // CONNECTIONS done
					// ////////////////////////////////////////////////////////////

					// ///////////////// HANDLE Uris ////////////
					if (hasUris) {
						boolean ok = true;
						String uri = "";
						// These defaults only survive if a later getString call fails, and then ok
						// is false and no uri is built.
						String created = DogmaLib.dateToTimestampString(new java.util.Date());
						String imported = DogmaLib.dateToTimestampString(new java.util.Date());
						String found = DogmaLib.dateToTimestampString(new java.util.Date());
						String resourceCanoname = "";
						try {
							uri = results.getString("uri");
							created = results.getString("created");
							imported = results.getString("imported");
							found = results.getString("found");
							resourceCanoname = results
									.getString("resourcecanoname");
						} catch (SQLException e) {
							e.printStackTrace();
							ok = false;
						}

						if (ok) {
							// DogmaURI strips and classifies the uri again, but the three times
							// come from the row.
							DogmaURI u = new DogmaURI(uri, resourceCanoname,
									created, imported, found);
							uris.push(u);
						}
					} // URIS done
					// /////////////////////////////////////////////

					// //////////// HANDLE tags ///////////////////
					if (hasTags) {
						String tag = "";
						boolean ok = true;
						try {
							tag = results.getString("tag");
						} catch (SQLException e) {
							ok = false;
						}
						// Empty tags are skipped. A null tag is still pushed because
						// "".equals(null) is false.
						if (ok && !"".equals(tag)) {
							tags.push(tag);
						}
					} // TAGS done
					// /////////////////////////////////////////////
				} while (results.next());
			} // end of ResultSet
		} catch (SQLException e) {
			// A failure in next() ends reading, but objects already pushed stay available.
			System.out.println("Could not get results. Database access error!");
			e.printStackTrace();
			try {
				this.finalize();
			} catch (Throwable e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			// Any other exception also stops at the current row and keeps earlier rows.
			System.out
					.println("Exception occured in ResourceFactory constructor:"
							+ e.getMessage());
			e.printStackTrace();
		}
	} // end of Constructor
	
	public ResourceFactory(ResultSet results){
		this(results,null);
	}

	/**
	 * @return true, if there are resources in the stack
	 * 
	 */
	public boolean hasResources() {
		// Reports what is left on the stack, not which kinds the constructor detected, so it turns
		// false once all items are popped.
		if (resources.size() > 0)
			return true;
		return false;
	}

	/**
	 * Checks if the current ResourceFactory instance contains connections.
	 * 
	 * @return true if it contains connections
	 * 
	 */
	public boolean hasConnections() {
		if (connections.size() > 0)
			return true;
		return false;
	}

	/**
	 * Checks, if there are uris in the stack
	 * 
	 * @return false if it is empty, otherwise true
	 * 
	 */
	public boolean hasUris() {
		if (uris.size() > 0)
			return true;
		return false;
	}

	/**
	 * Checks, if there are tags in the stack
	 * 
	 * @return true if there are tags in the stack
	 * 
	 */
	public boolean hasTags() {
		if (tags.size() > 0)
			return true;
		return false;
	}

	/**
	 * Gets the next DogmaResource! Takes it from the stack!
	 * 
	 * @return Next DogmaResource
	 * 
	 * @throws EmptyStackException
	 *             if there aren't more resources in the stack
	 * 
	 */
	public DogmaResource getNextResource() throws EmptyStackException {
		// Throws EmptyStackException when empty, so check hasResources() first.
		return resources.pop();
	}

	/**
	 * Takes, if available, the next connection from the stack!
	 * 
	 * @return DogmaConnection
	 * 
	 * @throws EmptyStackException
	 *             if there aren't more connections in the stack
	 * 
	 * 
	 */
	public DogmaConnection getNextConnection() throws EmptyStackException {
		return connections.pop();
	}

	/**
	 * Takes, if available, the next uri from the stack.
	 * 
	 * @return next uri
	 * 
	 * @throws EmptyStackException
	 *             if there are no more URIs in the stack
	 * 
	 */
	public DogmaURI getNextUri() throws EmptyStackException {
		return uris.pop();
	}

	/**
	 * Takes the next extracted tag from the stack
	 * 
	 * @return next tag as String
	 * 
	 * @throws EmptyStackException
	 *             if there are no more tags
	 * 
	 */
	public String getNextTag() throws EmptyStackException {
		return tags.pop();
	}
}
