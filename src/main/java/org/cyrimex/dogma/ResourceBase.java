package org.cyrimex.dogma;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Stack;
import java.util.Vector;

/**
 * ResourceBase handles a database connection.
 */
public class ResourceBase {
	private BaseConnection database;
	private boolean debug;

	private String qdupdaterPath;

	private String user;
	private String passwd;
	private String db;
	private String dbtype;

	private static class ResourceSingleton {
		/**
		 * The holder class delays building the instance, and with it reading the config and
		 * opening the database, until the first getInstance call. The JVM's class initialization
		 * makes this happen exactly once.
		 */
		private static ResourceBase instance = new ResourceBase();
	}

	/**
	 * Returns ResourceBase singleton.
	 * 
	 * @return Singleton.
	 */
	public static ResourceBase getInstance() {
		return ResourceSingleton.instance;
	}

	/**
	 * Constructor.
	 */
	private ResourceBase() {
		// These values remain when the config file exists but lacks a key.
		user = "sa";
		passwd = "";
		db = "";
		dbtype = "";
		BufferedReader conf;
		try {
			conf = new BufferedReader(new FileReader("config"));
			String row;
			String t;

			// Only the text between the first and second colon is kept, so "DB:data:old" gives
			// "data". A key with nothing after the colon takes the fallback in its else branch,
			// because split drops trailing empty fields.
			while ((row = conf.readLine()) != null) {
				if (row.isEmpty() || row.charAt(0) == '#')
					continue;
				t = row.split(":")[0];
				if (t.equals("User")) {
					String[] userTbl = row.split(":");
					if (userTbl.length > 1) {
						user = userTbl[1];
					} else {
						user = "";
					}
				}
				if (t.equals("Type")) {
					String[] typeTbl = row.split(":");
					if (typeTbl.length > 1) {
						dbtype = typeTbl[1];
					} else {
						dbtype = "file";
					}
				}
				if (t.equals("DB")) {
					String[] dbTbl = row.split(":");
					if (dbTbl.length > 1) {
						db = dbTbl[1];
					} else {
						db = "dogma.db";
					}
				}
				if (t.equals("Dir")) {
					String[] dirTbl = row.split(":");
					if (dirTbl.length > 1) {
						qdupdaterPath = dirTbl[1];
					} else {
						qdupdaterPath = "";
					}
				}
				if (t.equals("Password")) {
					String[] pwTbl = row.split(":");
					if (pwTbl.length > 1) {
						passwd = pwTbl[1];
					} else {
						passwd = "";
					}
					// A password of a single space counts as empty.
					if (passwd.equals(" ") || passwd.equals("\n")) {
						passwd = "";
					}
				}
			}
			conf.close();
		} catch (FileNotFoundException e) {
			// FileNotFoundException must be caught before IOException because it is a subclass.
			// Both paths set the same in-memory defaults, while user and passwd keep their initial
			// values.
			System.err
					.println("Opening of config file failed! Reverting to hard-coded defaults");
			dbtype = "mem";
			db = "dogma";
			qdupdaterPath = "./qd-updater-0.2/qdupdater_t";
			e.printStackTrace();
		} catch (IOException e) {
			System.err
					.println("Reading of config file failed! Reverting to hard-coded defaults");
			dbtype = "mem";
			db = "dogma";
			qdupdaterPath = "./qd-updater-0.2/qdupdater_t";
			e.printStackTrace();
		}
		// A failed open ends the process with status 1, so this constructor never returns without
		// a connection.
		try {
			database = new BaseConnection(dbtype, db, user, passwd);
		} catch (SQLException e) {
			System.err.println("Opening of database " + db
					+ " failed! Exiting");
			e.printStackTrace();
			System.exit(1);
		}
		debug = false;
	}

	/**
	 * Custom constructor.
	 * 
	 * @param config
	 *            Path to config file.
	 */
	private ResourceBase(String config) {
		user = "sa";
		passwd = "";
		db = "";
		dbtype = "";
		BufferedReader conf;
		try {
			conf = new BufferedReader(new FileReader(config));
			String row;
			String t;
			while ((row = conf.readLine()) != null) {
				t = row.split(":")[0];
				if (t.equals("User")) {
					user = row.split(":")[1];
				}
				if (t.equals("Type")) {
					dbtype = row.split(":")[1];
				}
				if (t.equals("DB")) {
					db = row.split(":")[1];
				}
				if (t.equals("Dir")) {
					qdupdaterPath = row.split(":")[1];
				}
				if (t.equals("Password")) {
					passwd = row.split(":")[1];
				}
			}
			conf.close();
		} catch (FileNotFoundException e) {
			System.out
					.println("Opening of config file failed! Reverting to hard-coded defaults");
			dbtype = "mem";
			db = "dogma";
			qdupdaterPath = "./qd-updater-0.2/qdupdater_t";
			e.printStackTrace();
		} catch (IOException e) {
			System.out
					.println("Reading of config file failed! Reverting to hard-coded defaults");
			dbtype = "mem";
			db = "dogma";
			e.printStackTrace();
			qdupdaterPath = "./qd-updater-0.2/qdupdater_t";
		}
		try {
			System.out.println("Opening of database " + db + " starting");
			database = new BaseConnection(dbtype, db, user, passwd);
			System.out.println("Opening of database " + db + " success");
		} catch (SQLException e) {
			System.err.println("Opening of database " + db
					+ " failed! Exiting");
			e.printStackTrace();
			System.exit(1);
		}
		debug = false;
	}

	/**
	 * Custom constructor.
	 * 
	 * @param dbtype
	 *            Type of database.
	 * @param dbname
	 *            Database name.
	 * @param user
	 *            Username given to database.
	 * @param passwd
	 *            Database password.
	 */
	private ResourceBase(String dbtype, String dbname, String user,
			String passwd) {
		BufferedReader conf;
		try {
			// Only the Dir entry is taken from the config file; the database settings come from
			// the arguments.
			conf = new BufferedReader(new FileReader("config"));
			String row;
			String t;
			while ((row = conf.readLine()) != null) {
				t = row.split(":")[0];
				if (t.equals("Dir")) {
					qdupdaterPath = row.split(":")[1];
				}
			}
			conf.close();
		} catch (IOException e) {
			System.out.println("Opening of config file failed.");
			qdupdaterPath = "./qd-updater-0.2/qdupdater_t";
		}
		try {
			System.out
					.println("Opening of database " + dbname + " starting");
			database = new BaseConnection(dbtype, dbname, user, passwd);
			System.out.println("Opening of database " + dbname + " success");
		} catch (SQLException e) {
			System.err.println("Opening of database " + dbname
					+ " failed! Exiting");
			e.printStackTrace();
			System.exit(1);
		}
		debug = false;
	}

	/**
	 * Set whether debugging messages are printed on stdout.
	 * 
	 * @param debug
	 *            True to print debugging messages.
	 */
	public void setDebuggingLevel(boolean debug) {
		this.debug = debug;
	}

	/**
	 * Commits changes in the database.
	 */
	public void commit() {
		try {
			// The transaction is ended by a plain COMMIT statement. Errors are printed, not
			// thrown.
			database.sqlExec("COMMIT");
		} catch (SQLException e) {
			System.out.println("Database error while commiting.");
			if (debug == true) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Updates connection counts and closes connection to database.
	 */
	public void close() {
		// Counts are refreshed before closing because they need the open connection.
		updateConnectionCount();
		try {
			database.closeConnection();
		} catch (SQLException e) {
			System.out
					.println("Closing database connection and saving modifications.");
			if (debug == true) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens connection to database.
	 */
	public void open() {
		try {
			// Reopens with the settings read at construction. If this fails, the field keeps its
			// previous connection object.
			database = new BaseConnection(dbtype, db, user, passwd);
		} catch (SQLException e) {
			System.out.println("Database cannot be restarted!");
			if (debug == true) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Gets connections going from this resource.
	 * 
	 * @param r
	 *            Resource.
	 * @return Number of connections going from given resource.
	 */
	public int fromConnections(iResource r) {
		String canoname = r.getCanoname();
		// The alias is quoted because FROM is a keyword; the count is then read back by that
		// label.
		String query = "SELECT count(id) \"from\" FROM references WHERE from_id IN (SELECT id FROM resources WHERE canoname='"
				+ escapeLiteral(canoname) + "')";
		ResultSet rs = null;
		try {
			rs = database.sqlQuery(query);
			if (rs.next()) {
				return rs.getInt("from");
			} else {
				return 0;
			}
		} catch (SQLException e) {
			if (debug == true) {
				e.printStackTrace();
			}
			return 0;
		} catch (Exception e) {
			if (debug == true) {
				e.printStackTrace();
			}
			return 0;
		} finally {
			database.closeQuery(rs);
		}
	}

	/**
	 * Gets connections coming to this resource.
	 * 
	 * @param r
	 *            Resource
	 * @return Number of connections.
	 */
	public int toConnections(iResource r) {
		String canoname = r.getCanoname();
		String query = "SELECT count(id) \"to\" FROM references WHERE to_id IN (SELECT id FROM resources WHERE canoname='"
				+ escapeLiteral(canoname) + "')";
		ResultSet rs = null;
		try {
			rs = database.sqlQuery(query);
			if (rs.next()) {
				return rs.getInt(1);
			} else {
				return 0;
			}
		} catch (SQLException e) {
			if (debug == true) {
				e.printStackTrace();
			}
			return 0;
		} catch (Exception e) {
			if (debug == true) {
				e.printStackTrace();
			}
			return 0;
		} finally {
			database.closeQuery(rs);
		}
	}

	/**
	 * Get total connections going to and from this resource.
	 * 
	 * @param r
	 *            Resource.
	 * @return Number of connections.
	 */
	public int totalConnections(iResource r) {
		String canoname = r.getCanoname();
		// A reference with both ends on this resource is one row matching both conditions. It
		// counts once here, but once in each of fromConnections and toConnections.
		String query = "SELECT count(id) \"total\" FROM references WHERE to_id IN (SELECT id FROM resources WHERE canoname='"
				+ escapeLiteral(canoname)
				+ "') OR from_id IN (SELECT id FROM resources WHERE canoname='"
				+ escapeLiteral(canoname) + "')";
		ResultSet rs = null;
		try {
			rs = database.sqlQuery(query);
			if (rs.next()) {
				return rs.getInt(1);
			} else {
				return 0;
			}
		} catch (SQLException e) {
			if (debug == true) {
				e.printStackTrace();
			}
			return 0;
		} finally {
			database.closeQuery(rs);
		}
	}

	/**
	 * Updates connection count of all resources in database.
	 */
	public void updateConnectionCount() {
		int id = 0;
		Stack<Integer> ids = idQuery("SELECT id FROM resources");
		StringBuffer querys = new StringBuffer();
		// One UPDATE per resource is joined into a single script. Each statement touches only its
		// own row, so the pop order does not matter.
		while (!ids.isEmpty()) {
			id = ids.pop();
			querys
					.append("UPDATE resources SET connectionsfrom = (SELECT count(id) FROM references WHERE from_id = "
							+ id
							+ ")"
							+ ", connectionsto = (SELECT count(id) FROM references WHERE to_id = "
							+ id
							+ ")"
							+ ", connectionstotal = "
							+ "(SELECT count(id) FROM references WHERE from_id = " + id
							+ ") + (SELECT count(id) FROM references WHERE to_id = " + id + ") "
							+ "WHERE id = " + id + ";\n");
		}
		try {
			database.sqlExec(querys.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Do resources in database contain given resource?
	 * 
	 * @param resource
	 *            Resource
	 * @return True if resources already contain given resource.
	 */
	public boolean containsResource(iResource resource) {
		String query = "SELECT * FROM resources WHERE canoname = '"
				+ escapeLiteral(resource.getCanoname()) + "'";

		ResultSet rs = null;
		try {
			rs = database.sqlQuery(query);
			if (rs.next()) {
				return true;
			} else {
				return false;
			}
		} catch (SQLException e) {
			System.out.println("Query " + query
					+ " could not be completed. Database problem?");
			if (debug == true) {
				e.printStackTrace();
			}
		} finally {
			database.closeQuery(rs);
		}
		return false;
	}

	/**
	 * Does connections in database contain given connection?
	 * 
	 * @param connection
	 *            Connection.
	 * @return True if connections already contain given connection.
	 */
	public boolean containsConnection(iConnection connection) {
		// Connections are matched by their key alone.
		String query = SQLHandler.containsReference(connection.getKey());

		if (debug)
			System.out.println(query);

		ResultSet res = null;
		try {
			res = database.sqlQuery(query);
			if (res == null) {
				return false;
			} else {
				if (res.next()) {
					return true;
				} else {
					return false;
				}
			}
		} catch (SQLException e) {
			System.out.println("Query " + query
					+ " could not be completed. Database problem?");
			if (debug == true) {
				e.printStackTrace();
			}
		} finally {
			database.closeQuery(res);
		}
		return false;
	}

	/**
	 * Does the uris already contain given uri?
	 * 
	 * @param uri
	 *            Uri.
	 * @return True if uris already contain given uri.
	 */
	public boolean containsURI(iURI uri) {
		String query = SQLHandler.uriToQuery((DogmaURI) uri);
		if (debug)
			System.out.println(query);
		ResultSet res = null;
		try {
			res = database.sqlQuery(query);
			if (res == null) {
				return false;
			} else {
				if (res.next()) {
					return true;
				} else {
					return false;
				}
			}
		} catch (SQLException e) {
			System.out.println("Query " + query
					+ " could not be completed. Database problem?");
			if (debug == true) {
				e.printStackTrace();
			}
		} finally {
			database.closeQuery(res);
		}
		return false;
	}

	/**
	 * Adds resource to resources, or updates it if it is already there.
	 * 
	 * @param resource
	 *            Resource.
	 */
	public void addResource(iResource resource) {
		String q;
		// The check and the write are separate statements; canoname alone decides between UPDATE
		// and INSERT.
		if (containsResource(resource)) {
			q = SQLHandler.resourceToExec((DogmaResource) resource, "UPDATE");
		} else {
			q = SQLHandler.resourceToExec((DogmaResource) resource, "INSERT");
		}
		if (debug == true) {
			System.out.println(q);
		}
		try {
			database.sqlExec(q);
		} catch (SQLException e) {
			System.out
					.println("Query could not be completed. Database problem? Query:"
							+ q);
			e.printStackTrace();
		}
	}

	/**
	 * Adds the resource's tags to tags and links them to the resource.
	 * 
	 * @param r
	 *            Resource
	 */
	public void addTag(DogmaResource r) {
		HashSet<String> hash = r.getTags();
		String tag;
		String[] tags = new String[hash.size()];
		tags = hash.toArray(tags);
		String query;
		int id;
		for (int a = 0; a < tags.length; a++) {
			tag = tags[a];
			query = "SELECT * FROM tags WHERE name='" + escapeLiteral(tag) + "'";
			try {
				ResultSet rs = database.sqlQuery(query);
				if (rs.next()) {
					ResultSet res = database
							.sqlQuery("SELECT * FROM tagtores WHERE tag_id = " + rs.getInt("id")
									+ " AND res_id IN (SELECT id FROM resources WHERE canoname='"
									+ escapeLiteral(r.getCanoname()) + "')");
					if (res.next() == false) {
						id = rs.getInt("id");
						query = "INSERT INTO tagtores (tag_id,res_id) VALUES ("
								+ id
								+ ",(SELECT id FROM resources WHERE canoname='"
								+ escapeLiteral(r.getCanoname()) + "'))";
						database.sqlExec(query);
					}
					database.closeQuery(res);
				} else {
					// A new tag is inserted and then read back to learn the id the database gave
					// it, before it is linked.
					query = "INSERT INTO tags(name) VALUES ('" + escapeLiteral(tag) + "')";
					database.sqlExec(query);

					query = "SELECT id FROM tags WHERE name='" + escapeLiteral(tag) + "'";
					database.closeQuery(rs);
					rs = database.sqlQuery(query);
					if (rs.next()) {
						id = rs.getInt("id");
						query = "INSERT INTO tagtores (tag_id,res_id) VALUES ("
								+ id
								+ ",(SELECT id FROM resources WHERE canoname='"
								+ escapeLiteral(r.getCanoname()) + "'))";
						database.sqlExec(query);
					}

				}
				database.closeQuery(rs);
			} catch (SQLException e) {
				System.out
						.println("Adding or updating tags failed. Database problem?");
				if (debug == true) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Adds connection to connections.
	 * 
	 * @param connection
	 *            Connection
	 */
	public void addConnection(iConnection connection) {
		String q;
		if (containsConnection(connection)) {
			q = SQLHandler.connectionToExec((DogmaConnection) connection,
					"UPDATE");
		} else {
			q = SQLHandler.connectionToExec((DogmaConnection) connection,
					"INSERT");
		}
		if (debug)
			System.out.println(q);

		try {
			database.sqlExec(q);
		} catch (SQLException e) {
			System.out.println("Query could not be completed. Database problem?");
			if (debug == true) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds uri to uris.
	 * 
	 * @param uri
	 *            Uri
	 */
	public void addURI(iURI uri) {
		String q;
		if (containsURI(uri)) {
			q = SQLHandler.uriToExec((DogmaURI) uri, "UPDATE");
		} else {
			q = SQLHandler.uriToExec((DogmaURI) uri, "INSERT");
		}
		if (debug)
			System.out.println(q);

		try {
			database.sqlExec(q);
		} catch (SQLException e) {
			System.out.println("Query could not be completed. Database problem?");
			if (debug == true) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Gets resources similar to required one. If search is null returns up to
	 * 500 resources in database.
	 * 
	 * @param search
	 *            Resource
	 * @return Resources.
	 */
	public Vector getResources(iResource search) {
		String query = "";
		// Without a search the first 500 rows are returned. Either way, each resource costs three
		// more queries for its connections, uris and tags.
		if (search == null) {
			query = "SELECT * FROM resources LIMIT 500";
		} else {
			query = SQLHandler.resourceSearch((DogmaResource) search);
		}
		if (debug)
			System.out.println(query);
		Vector res = sqlQuery(query);
		DogmaResource dr = null;
		Vector<DogmaConnection> conn = null;
		Vector<DogmaURI> uris = null;
		HashSet<String> tags = null;
		for (int a = 0; res != null && a < res.size(); a++) {
			dr = (DogmaResource) res.get(a);
			conn = getConnections(dr);
			uris = getURIs(dr);
			tags = getTags(dr);
			dr.setConnections(conn);
			dr.setUris(uris);
			dr.setTags(tags);
			res.set(a, dr);
		}
		return res;
	}

	/**
	 * Get resources with given tag.
	 * 
	 * @param tag
	 *            Tag
	 * @return Resources with tag.
	 */
	public Vector getByTag(String tag) {
		String query = "SELECT * FROM resources WHERE id IN ("
				+ SQLHandler.getTagQuery(tag) + ") LIMIT 500";
		if (debug)
			System.out.println(query);
		Vector res = sqlQuery(query);
		DogmaResource dr = null;
		Vector<DogmaConnection> conn = null;
		Vector<DogmaURI> uris = null;
		HashSet<String> tags = null;
		for (int a = 0; res != null && a < res.size(); a++) {
			dr = (DogmaResource) res.get(a);
			conn = getConnections(dr);
			uris = getURIs(dr);
			tags = getTags(dr);
			dr.setConnections(conn);
			dr.setUris(uris);
			dr.setTags(tags);
			res.set(a, dr);
		}
		return res;
	}

	/**
	 * Get tags for resource.
	 * 
	 * @param resource
	 *            Resource
	 * @return Tags
	 */
	private HashSet<String> getTags(iResource resource) {
		HashSet<String> hc = new HashSet<String>();
		String query = "SELECT t.name AS tag FROM tags t, tagtores tt WHERE ";
		query = query.concat("t.id = tt.tag_id AND ");
		query = query.concat("tt.res_id IN (");
		query = query.concat("SELECT id FROM resources WHERE canoname = '"
				+ escapeLiteral(resource.getCanoname()) + "') ");
		Vector res = sqlQuery(query);
		String tag;
		// The match is trimmed and case-insensitive, so " last_view" is dropped as well.
		for (int i = 0; res != null && i < res.size(); i++) {
			tag = (String) res.get(i);
			// The internal LAST_VIEW tag is not returned
			if (!tag.toLowerCase().trim().equals("last_view")) {
				hc.add(tag);
			}
		}
		return hc;
	}

	/**
	 * Gets resource with given canoname
	 * 
	 * @param canoname
	 *            Canoname
	 * @return Resource. Is null if none such resource is found.
	 */
	public DogmaResource getResource(String canoname) {
		String query = "SELECT * FROM resources WHERE canoname = '"
				+ escapeLiteral(canoname) + "'";
		if (debug)
			System.out.println(query);
		Vector res = sqlQuery(query);
		// If several rows share the canoname, only the first is used.
		if (res == null || res.size() == 0) {
			return null;
		} else {
			DogmaResource dr = (DogmaResource) res.get(0);
			Vector<DogmaConnection> conn = getConnections(dr);
			Vector<DogmaURI> uris = getURIs(dr);
			HashSet<String> tags = getTags(dr);
			dr.setConnections(conn);
			dr.setUris(uris);
			dr.setTags(tags);
			return dr;
		}
	}

	/**
	 * Get resource's connections in database.
	 * 
	 * @param search
	 *            Resource
	 * @return Connections to and from given resource.
	 */
	public Vector getConnections(iResource search) {
		String query = SQLHandler.connectionQuery((DogmaResource) search);
		Vector<DogmaConnection> tmp = sqlQuery(query);
		if (debug) {
			System.out.println(query);
		}
		return tmp;
	}

	/**
	 * Get connections going to or from given resource.
	 * 
	 * @param from
	 *            Resource id.
	 * @param to
	 *            True if getting connections coming to the resource.
	 * @return Connections.
	 */

	public Vector getConnections(int from, boolean to) {
		String query = "";
		if (to) {
			query = "SELECT * FROM references WHERE to_id = " + from;
		} else {
			query = "SELECT * FROM references WHERE from_id = " + from;
		}
		return sqlQuery(query);
	}

	/**
	 * Get uris for given uri.
	 * 
	 * @param search
	 *            Uri
	 * @return Uris.
	 */
	public Vector getURIs(iURI search) {
		String query = SQLHandler.uriToQuery((DogmaURI) search);
		return sqlQuery(query);
	}

	/**
	 * Gets uris for given resource.
	 * 
	 * @param search
	 *            Resource
	 * @return Uris.
	 */
	public Vector getURIs(iResource search) {
		String query = SQLHandler.uriToQuery((DogmaResource) search);
		return sqlQuery(query);
	}

	/**
	 * Makes a query to database.
	 * 
	 * @param query
	 *            Query
	 * @return Resources.
	 */
	public Vector sqlQuery(String query) {
		query = query.trim();
		Vector v = new Vector();
		ResourceFactory rf = null;
		String[] s = query.split(" ");
		ResultSet rs = null;
		// Dispatch rule: a trimmed query whose first word is SELECT, in any case, is read;
		// anything else is executed and yields a single status string.
		if (s[0].toUpperCase().equals("SELECT") == true) {
			// A SELECT whose second word is not "*" and which contains COUNT( returns a vector
			// holding the first column of the first row. For example, "SELECT count(id) FROM tags"
			// gives one Integer, or an empty vector if no row comes back.
			if (s[1].equals("*") == false
					&& query.toUpperCase().indexOf("COUNT(") != -1) {
				try {
					rs = database.sqlQuery(query);
					// BaseConnection.sqlQuery gives null for a query that failed.
					if (rs == null) return null;
					if (rs.next()) {
						v.add(Integer.valueOf(rs.getInt(1)));
					}
					database.closeQuery(rs);
				} catch (SQLException e) {
					System.out.println("Query " + query + " failed!");
					e.printStackTrace();
					// A failed SELECT returns null instead of a vector, while a failed non-SELECT
					// reports its error inside the vector.
					return null;
				}
			} else {
				try {
					rs = database.sqlQuery(query);
				} catch (SQLException e) {
					System.out.println("Query " + query + " failed!");
					e.printStackTrace();
					return null;
				}
				if (rs == null) return null;
				// Results come out grouped: all resources, then connections, then uris, then tags.
				rf = new ResourceFactory(rs);
				database.closeQuery(rs);
				DogmaResource dr;
				if (rf.hasResources()) {
					try {
						while ((dr = rf.getNextResource()) != null) {
							v.add(dr);
						}
					} catch (EmptyStackException e) {
						if (debug)
							System.out.println("Resources read.");
					}
				}
				if (rf.hasConnections()) {
					try {
						DogmaConnection dc;
						while ((dc = rf.getNextConnection()) != null) {
							v.add(dc);
						}
					} catch (EmptyStackException e) {
						if (debug)
							System.out.println("Connections read.");
					}
				}
				if (rf.hasUris()) {
					try {
						DogmaURI du;
						while ((du = rf.getNextUri()) != null) {
							v.add(du);
						}
					} catch (EmptyStackException e) {
						if (debug)
							System.out.println("Uris read.");
					}
				}
				if (rf.hasTags()) {
					try {
						String tag;
						while ((tag = rf.getNextTag()) != null) {
							v.add(tag);
						}
					} catch (EmptyStackException e) {
						if (debug)
							System.out.println("Tags read.");
					}
				}
			}
		} else {
			v = new Vector();
			try {
				database.sqlExec(query);
				v.add(query + " Success");
			} catch (SQLException e) {
				v.add("Query " + query + " failed!\n\n"
						+ e.getMessage());
				e.printStackTrace();
			}
		}
		return v;
	}

	/**
	 * Adds a vector of resources to database, with their tags, uris and
	 * connections.
	 * 
	 * @param resourceVector
	 *            Resources
	 */
	public void addResourceVector(Vector<DogmaResource> resourceVector) {
		if (resourceVector == null) {
			return;
		} else if (resourceVector.size() == 0) {
			return;
		}
		// All resources are stored before any tags, uris or connections, because tag links find
		// the resource id by canoname and need the row to exist.
		for (int i = 0; i < resourceVector.size(); i++) {
			DogmaResource dr = resourceVector.get(i);
			addResource(dr);
		}
		for (int i = 0; i < resourceVector.size(); i++) {
			DogmaResource dr = resourceVector.get(i);
			Vector<DogmaURI> duv = dr.getUris();
			Vector<DogmaConnection> dcv = dr.getConnections();
			addTag(dr);
			for (int j = 0; j < duv.size(); j++) {
				DogmaURI du = duv.get(j);
				addURI(du);
			}
			for (int j = 0; j < dcv.size(); j++) {
				DogmaConnection dc = dcv.get(j);
				addConnection(dc);
			}
		}
	}

	/**
	 * Just run a SQL query and return if it is run correctly.
	 * 
	 * @param query
	 *            Query.
	 * @return Status of query.
	 */
	public String simpleQuery(String query) {
		try {
			database.sqlExec(query);
			// This never throws; only the returned text tells success from failure.
			return "Query OK!";
		} catch (SQLException e) {
			return ("Query failed.\n\n" + e.toString());
		}

	}

	/**
	 * Method for fetching resources with id's.
	 * 
	 * Convenience method for getResources(Stack<Integer>, boolean, boolean,
	 * boolean).
	 * 
	 * @param resourceIds
	 *            Id's of resources
	 * @return Resources
	 * 
	 * @see getResources(Stack<Integer>, boolean, boolean, boolean)
	 */
	public Vector<DogmaResource> getResources(Stack<Integer> resourceIds) {
		return getResources(resourceIds, true, true, true);
	}

	/**
	 * Method for fetching resources with id's.
	 * 
	 * @param resourceIds
	 *            Id's.
	 * @param returnConnections
	 *            Should connections be included.
	 * @param returnUris
	 *            Should uris be included.
	 * @param returnTags
	 *            Should tags be included.
	 * @return Resources ordered by resource class, type and name.
	 */
	public Vector<DogmaResource> getResources(Stack<Integer> resourceIds,
			boolean returnConnections, boolean returnUris, boolean returnTags) {
		Vector<DogmaResource> vdr = new Vector<DogmaResource>();
		HashMap<Integer, DogmaResource> resourceMap = new HashMap<Integer, DogmaResource>();

		int resourceId = 0;
		if ((resourceIds == null) || (resourceIds.size() == 0)) {
			return vdr;
		}
		String resourceQuery = "SELECT * FROM resources WHERE id IN (";
		String uriQuery = "SELECT * FROM uris WHERE resource_id IN (";
		String connectionQuery = "SELECT * FROM references WHERE to_id IN (";
		String tagQuery = "SELECT tt.res_id AS res_id, t.name AS tag FROM "
				+ "tagtores tt, tags t WHERE t.id = tt.tag_id AND tt.res_id IN (";
		StringBuffer inSet = new StringBuffer();
		// This empties the caller's stack. Popping reverses the order, so a stack pushed 1, 2, 3
		// gives the set "3, 2, 1"; the ORDER BY below fixes the result order anyway.
		while (resourceIds.size() > 0) {
			resourceId = resourceIds.pop().intValue();
			inSet.append(resourceId).append(", ");
		}
		// Drops the trailing ", "; the empty check above guarantees at least one id.
		String set = inSet.substring(0, inSet.length() - 2);
		resourceQuery = resourceQuery + set + ")";

		resourceQuery = resourceQuery + " ORDER BY resourceclass, type, name";
		uriQuery = uriQuery + set + ")";
		// The OR picks up references in either direction, so each resource gets both its incoming
		// and outgoing connections.
		connectionQuery = connectionQuery + set + ") OR from_id IN (" + set
				+ ")";
		tagQuery = tagQuery + set + ")";
		try {
			ResultSet rs = database.sqlQuery(resourceQuery);
			String[] attr = Attribute.getNames();
			while (rs.next()) {
				DogmaResource dr = new DogmaResource();
				for (int i = 0; i < attr.length; i++) {
					Attribute.Type type = Attribute.getType(attr[i]);
					if (type.equals(Attribute.Type.DATE)) {
						dr.setAttribute(attr[i], rs.getTimestamp(attr[i]));
					} else if (type.equals(Attribute.Type.INT)) {
						dr.setAttribute(attr[i], rs.getInt(attr[i]));
					} else if (type.equals(Attribute.Type.STRING)) {
						dr.setAttribute(attr[i], rs.getString(attr[i]));
					} else if (type.equals(Attribute.Type.DOUBLE)) {
						dr.setAttribute(attr[i], rs.getDouble(attr[i]));
					}
				}
				vdr.add(dr);
				resourceMap.put(rs.getInt("id"), dr);
			}
			database.closeQuery(rs);
			// With no matching resources nothing else could be attached, so uris, connections and
			// tags are not queried.
			if (vdr.size() == 0)
				return vdr;
		} catch (SQLException e) {
			System.out
					.println("Fetching of resources for given id's failed.");
			System.out.println("Query: " + resourceQuery);
		}
		if (returnUris) {
			try {
				String uri = "";
				String created = "";
				String imported = "";
				String found = "";
				ResultSet rs = database.sqlQuery(uriQuery);
				while (rs.next()) {
					uri = rs.getString("uri");
					created = rs.getString("created");
					imported = rs.getString("imported");
					found = rs.getString("found");
					resourceId = rs.getInt("resource_id");
					// Blank uris are skipped, and rows whose resource_id is not in the map are
					// dropped.
					if (uri.trim().equals(""))
						continue;
					DogmaResource dr = resourceMap.get(resourceId);
					if (dr != null) {
						DogmaURI du = new DogmaURI(uri, dr.getCanoname(),
								created, imported, found);
						dr.addUri(du);
					}
				}
				database.closeQuery(rs);
			} catch (SQLException e) {
				System.out.println("Fetching of uris for given id's failed.");
				System.out.println("Query: " + uriQuery);
			}
		}
		if (returnConnections) {
			try {
				String fromCanoname = "";
				String toCanoname = "";
				String connectionType = "";
				String fromType = "";
				String toType = "";
				String key = "";
				int toId, fromId = 0;
				ResultSet rs = database.sqlQuery(connectionQuery);
				while (rs.next()) {
					fromType = rs.getString("from_type");
					toType = rs.getString("to_type");
					key = rs.getString("key");
					toId = rs.getInt("to_id");
					fromId = rs.getInt("from_id");
					// Key format: fromCanoname_connectionType_toCanoname
					fromCanoname = key.substring(0, key.indexOf("_"));
					toCanoname = key.substring(key.lastIndexOf("_") + 1);
					connectionType = key.substring(key.indexOf("_") + 1, key
							.lastIndexOf("_"));
					DogmaConnection dc = new DogmaConnection(fromCanoname,
							fromType, toCanoname, toType, connectionType);
					// A connection with both ends in the set is attached to both resources, as
					// incoming on one and outgoing on the other.
					DogmaResource dr = resourceMap.get(toId);
					if (dr != null) {
						dr.addConnection(true, dc);
					}
					dr = resourceMap.get(fromId);
					if (dr != null) {
						dr.addConnection(false, dc);
					}
				}
				database.closeQuery(rs);
			} catch (SQLException e) {
				System.out
						.println("Fetching of connections for given id's failed.");
				System.out.println("Query: " + connectionQuery);
			}
		}
		if (returnTags) {
			try {
				String tag = "";
				ResultSet rs = database.sqlQuery(tagQuery);
				while (rs.next()) {
					resourceId = rs.getInt("res_id");
					tag = rs.getString("tag");
					DogmaResource dr = resourceMap.get(resourceId);
					// Unlike getTags, this path keeps the LAST_VIEW tag.
					if ((dr != null) && (tag != null) && (tag.trim().length() > 0)) {
						dr.addTag(tag);
					}
				}
				database.closeQuery(rs);
			} catch (SQLException e) {
				System.out.println("Fetching of tags for given id's failed.");
				System.out.println("Query: " + tagQuery);
			}
		}
		return vdr;
	}

	/**
	 * Get the last view from the database, using the LAST_VIEW tag.
	 * 
	 * @return All the resources in the last view.
	 */
	public Vector<DogmaResource> getLastView() {
		// The view is whatever set of resources is linked to the LAST_VIEW tag.
		String query = "SELECT res_id AS id FROM tagtores "
				+ "WHERE tag_id = (SELECT id FROM tags WHERE name = 'LAST_VIEW')";
		return getResources(idQuery(query));
	}

	/**
	 * Fetch id's of resources in Vector list.
	 * 
	 * @param vector
	 *            List of resources.
	 * @return id set of resources.
	 */
	public Stack<Integer> getResourceIds(Vector<DogmaResource> vector) {
		if ((vector == null) || (vector.size() == 0)) {
			// Empty or null input gives null rather than an empty stack, so callers must check for
			// null.
			return null;
		}
		String query = "SELECT id FROM resources WHERE ";
		StringBuffer tmpQuery = new StringBuffer();
		for (int i = 0; i < vector.size(); i++) {
			tmpQuery.append("canoname = '"
					+ escapeLiteral(vector.get(i).getCanoname()) + "' OR ");
		}
		// Removes the trailing " OR ", which is 4 characters.
		query = query + tmpQuery.substring(0, tmpQuery.length() - 4);
		return idQuery(query);
	}

	/**
	 * Add a set of resources to the last view.
	 * 
	 * @param vector
	 *            Set of resources.
	 */
	public void addLastView(Vector<DogmaResource> vector) {
		addTag(vector, "LAST_VIEW");
	}

	/**
	 * Adds a set of resources to given tag
	 * 
	 * @param vector
	 *            Set of resources.
	 * @param tag
	 *            Tag.
	 */
	public void addTag(Vector<DogmaResource> vector, String tag) {
		int tagId = getTagId(tag);
		Stack<Integer> resourceIds = getResourceIds(vector);
		int resourceId = -1;

		// If the tag cannot be found or created, or no resources match, the call ends without
		// changes.
		if ((tagId == -1) || (resourceIds == null) || (resourceIds.size() == 0)) {
			return;
		}
		StringBuffer addTagQuery = new StringBuffer();
		while (resourceIds.size() > 0) {
			resourceId = resourceIds.pop().intValue();
			addTagQuery
					.append("INSERT INTO tagtores(tag_id, res_id) VALUES ("
							+ tagId + ", " + resourceId + "); ");
		}
		// All links go in as one script, and a failure is only reported on stdout.
		try {
			database.sqlExec(addTagQuery.toString());
		} catch (SQLException e) {
			System.out.println("Adding tag failed. Database problem?\n"
					+ e.getMessage());
		}
	}

	/**
	 * Get resource with given canoname, including its connections but not
	 * uris or tags.
	 * 
	 * @param canoname
	 *            Canoname of the resource.
	 * @return The resource, or null if none is found.
	 */
	public DogmaResource getResourceForGuess(String canoname) {
		String query = "SELECT id FROM resources WHERE canoname = '"
				+ escapeLiteral(canoname) + "'";
		// Only connections are loaded; uris and tags stay empty.
		Vector<DogmaResource> vdr = getResources(idQuery(query), true, false, false);
		if (vdr.size() > 0) {
			return vdr.get(0);
		}
		return null;
	}

	/**
	 * Get resources with given canonames.
	 * 
	 * @param canonames
	 *            Canonames.
	 * @return Resources.
	 */
	public Vector<DogmaResource> getResourceForGuess(String[] canonames) {
		StringBuffer query = new StringBuffer("SELECT id FROM resources WHERE ");
		for (int i = 0; i < canonames.length; i++) {
			query.append("canoname = '" + escapeLiteral(canonames[i]) + "' OR ");
		}
		String qry = query.substring(0, query.length() - 4);
		return getResources(idQuery(qry), true, false, false);
	}

	/**
	 * Perform a query and return id's found.
	 * 
	 * @param query
	 *            Query
	 * @return Id's
	 */
	public Stack<Integer> idQuery(String query) {
		Stack<Integer> ids = new Stack<Integer>();
		if ((query == null) || (query.trim().length() == 0)) {
			return ids;
		}
		try {
			ResultSet rs = database.sqlQuery(query);
			// The query must return a column labelled "id". On any failure, the ids read so far
			// are returned, possibly none.
			while (rs.next()) {
				ids.push(rs.getInt("id"));
			}
			database.closeQuery(rs);
		} catch (Exception e) {
			System.out.println("idQuery failed.");
			System.out.println("Query: " + query);
			return ids;
		}
		return ids;
	}

	/**
	 * Gets resource id's with given tags.
	 * 
	 * @param tags
	 *            Tags
	 * @return Id's.
	 */
	public Stack<Integer> idQueryByTags(String[] tags) {
		Stack<Integer> result = new Stack<Integer>();
		if (tags.length == 0) {
			return result;
		}
		StringBuffer query = new StringBuffer();
		// A resource with any of the tags matches, and one with two of them appears twice in the
		// stack.
		query.append("SELECT tt.res_id AS id FROM tagtores tt, tags t "
				+ "WHERE t.id = tt.tag_id AND t.name IN(");
		for (int i = 0; i < tags.length; i++) {
			query.append("'" + escapeLiteral(tags[i]) + "', ");
		}
		String idQuery = query.substring(0, query.length() - 2) + ")";
		return idQuery(idQuery);
	}

	/**
	 * Gets the tag id for given tag, adding the tag if it does not exist.
	 * 
	 * @param tag
	 *            Tag
	 * @return Id of the tag, or -1 if it could not be found or added.
	 */
	public int getTagId(String tag) {
		int tagId = -1;
		// A null or empty tag gives -1 without touching the database.
		if ((tag == null) || (tag.length() == 0)) {
			return tagId;
		}
		String query = "SELECT id FROM tags WHERE name='" + escapeLiteral(tag)
				+ "'";
		try {
			ResultSet rs = database.sqlQuery(query);
			if (rs.next()) {
				tagId = rs.getInt("id");
			}
			database.closeQuery(rs);
		} catch (SQLException e) {
			System.out.println("Adding tag failed. Database problem?\n"
					+ e.getMessage());
		}
		// A missing tag is created and read back; -1 remains only if it still cannot be found.
		if (tagId == -1) {
			query = "INSERT INTO tags(name) VALUES ('" + escapeLiteral(tag)
					+ "')";
			try {
				database.sqlExec(query);

			} catch (SQLException e) {
				// Ignored; the lookup below reports the failure
			}
			query = "SELECT id FROM tags WHERE name='" + escapeLiteral(tag)
					+ "'";
			try {
				ResultSet rs = database.sqlQuery(query);
				if (rs.next()) {
					tagId = rs.getInt("id");
				}
				database.closeQuery(rs);
			} catch (SQLException e) {
				System.out.println("Adding tag failed. Database problem?\n"
						+ e.getMessage());
			}
		}
		return tagId;
	}

	/**
	 * Erases the last view from the database.
	 */
	public void cleanLastView() {
		// Only the links are removed; the LAST_VIEW tag row stays and is reused.
		String query = "DELETE FROM tagtores WHERE tag_id IN (SELECT id FROM tags "
				+ "WHERE name = 'LAST_VIEW')";
		simpleQuery(query);
	}

	/**
	 * Does a cleanup of empty resources. Empty resources should never be in
	 * database.
	 */
	public void doCleanUp() {
		String query = "DELETE FROM resources WHERE canoname=''";
		simpleQuery(query);
	}

	/**
	 * Doubles single quotes so the value can stand inside a SQL string
	 * literal.
	 * 
	 * @param value
	 *            Value
	 * @return Value for use inside single quotes.
	 */
	private static String escapeLiteral(String value) {
		if (value == null) {
			return null;
		}
		// Example: it's becomes it''s. A null value comes back as null, and string concatenation
		// then puts the text null inside the quotes.
		return value.replace("'", "''");
	}

	/**
	 * Closes the connection when the object is collected.
	 */
	@Override
	public void finalize() {
		// Closing also rewrites every resource's connection counts.
		close();
	}
}
