package org.cyrimex.dogma;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Resource whose scalar data live in a name-to-value map; only names known to Attribute are ever
 * stored, and typed getters fall back to Attribute defaults.
 */
public class DogmaResource implements iResource, Serializable {

	public static final String tagSeparator = ";";

	public enum defaultType {
		actor,
		channel;

		enum actor { person }
	};

	private HashMap<String,Object> attributes;

	public static final long serialVersionUID = 1L;

	private Vector<DogmaURI> uris = new Vector<DogmaURI>();

	private HashSet<String> tags = new HashSet<String>();

	private Vector<DogmaConnection> connections = new Vector<DogmaConnection>();

	private int toAmount;

	private int fromAmount;

	public DogmaResource() {
		// The three counters start at zero so the int getters and later increments find a value.
		attributes = new HashMap<String,Object>();
		setAttribute("connectionsTo", 0);
		setAttribute("connectionsFrom", 0);
		setAttribute("connectionsTotal", 0);
	}

	public DogmaResource(String name, String canoname, String rawName, String resourceClass, 
			String type, Date added, Date created, Date imported, String source, int inSourceId) {

		// Runs the no-arg constructor first so the map and zeroed counters exist before the fields
		// below are stored.
		this();
		setAttribute("name", name);
		setAttribute("canoname", canoname);
		setAttribute("rawName", rawName);
		setAttribute("resourceClass", resourceClass);
		setAttribute("type", type);
		setAttribute("added", added);
		setAttribute("created", created);
		setAttribute("imported", imported);
		setAttribute("source", source);
		setAttribute("inSourceId", inSourceId);
	}	


	public DogmaResource(String name, String canoname, String rawName, String resourceClass, 
			String type, Date added, Date created, Date imported, Date viewed, Date found, Date loaded, 
			String source, int inSourceId, int value, int views, int recency, int loads, int rank, 
			int activity) {

		this();
		setAttribute("name", name);
		setAttribute("canoname", canoname);
		setAttribute("rawName", rawName);
		setAttribute("resourceClass", resourceClass);
		setAttribute("type", type);
		setAttribute("added", added);
		setAttribute("created", created);
		setAttribute("imported", imported);
		setAttribute("source", source);
		setAttribute("inSourceId", inSourceId);
		setAttribute("viewed", viewed);
		setAttribute("found", found);
		setAttribute("loaded", loaded);
		setAttribute("value", value);
		setAttribute("views", views);
		setAttribute("recency", recency);
		setAttribute("loads", loads);
		setAttribute("rank", rank);
		setAttribute("activity", activity);		
	}

	public DogmaResource(String name, String canoname, String rawName, String resourceClass, 
			String type, Date added, Date created, Date imported, Date viewed, Date found, Date loaded, 
			String source, int inSourceId, int value, int views, int recency, int loads, int rank, 
			int activity, int toConnections, int fromConnections, int totalConnections) {

		this();
		setAttribute("name", name);
		setAttribute("canoname", canoname);
		setAttribute("rawName", rawName);
		setAttribute("resourceClass", resourceClass);
		setAttribute("type", type);
		setAttribute("added", added);
		setAttribute("created", created);
		setAttribute("imported", imported);
		setAttribute("source", source);
		setAttribute("inSourceId", inSourceId);
		setAttribute("viewed", viewed);
		setAttribute("found", found);
		setAttribute("loaded", loaded);
		setAttribute("value", value);
		setAttribute("views", views);
		setAttribute("recency", recency);
		setAttribute("loads", loads);
		setAttribute("rank", rank);
		setAttribute("activity", activity);
		setAttribute("connectionsTo", toConnections);
		setAttribute("connectionsFrom", fromConnections);
		setAttribute("connectionsTotal", totalConnections);
	}

	/** attributes are stored as objects.
	 * returns attribute's value as a String
	 * @param name
	 * @return the value as a String, empty if unset, of unknown type or not convertible
	 */
	public String attributeToString(String name) {
		Object value = attributes.get(name);
		// Unset attributes give "" whatever their type; unknown names also give "".
		if (value == null) return "";//TODO 
		Attribute.Type type = Attribute.getType(name);
		if (type == null) return "";
		String stringValue;
		try {
			switch (type) {
			case INT:
				stringValue = ((Integer)value).toString();
				break;
			case STRING:
				// Concatenation accepts any stored object, so this branch never hits the cast
				// handler.
				stringValue = "" + value;
				break;
			case DATE:
				stringValue = dateString((Date)value);
				break;
			case DOUBLE:
				stringValue = ((Double)value).toString();
				break;
			default:
				stringValue = "";
				break;
			}
		} catch (ClassCastException e) {
			stringValue = ""; //TODO default value
		}
		return stringValue;
		//TODO date format as attribute
	}

	public String[] attributesToString(String[] attrNames) {
		if (attrNames == null) return null;  //illegal argument
		return attributesToString(attrNames, new String[attrNames.length]);
	}

	/**
	 * returns a String representations of the values of the attributes provided
	 * @param attrNames
	 * @param returnval stores this method's return value
	 * @return null for illegal argument/array index out of bounds
	 */
	public String[] attributesToString(String[] attrNames, String[] returnval) {
		if (attrNames == null || returnval == null ) return null;
		// returnval may be longer than attrNames; slots beyond attrNames.length keep their old
		// contents. For example, 2 names and an array of 5 leave slots 2 to 4 untouched.
		if (attrNames.length > returnval.length) return null;  //illegal argument
		for (int i=0; i<attrNames.length; i++) {
			try {
				returnval[i] = attributeToString(attrNames[i]);
			} catch (ClassCastException e) {
				returnval[i] = "";
			}
		}
		return returnval;
	}

	public boolean containsAttribute(String name) {
		return attributes.containsKey(name);
	}

	public Object getAttributeValue(String name) {
		return attributes.get(name);
	}

	/**
	 * stores the value if the attribute name is a known attribute type; 
	 * unknown names are ignored
	 * @param name
	 * @param value
	 */
	public void setAttribute(String name, Object value) {
		if (Attribute.containsType(name)) attributes.put(name, value);
		//TODO exception?
	}

	/**
	 * 
	 * @param sorted set to true if you'd like to get the attribute list sorted
	 * @return
	 */
	public String[] getAttributeNames(boolean sorted) {
		// Without sorting, the order follows the HashMap and is unspecified.
		String[] names = attributes.keySet().toArray(new String[0]);
		if (sorted) Arrays.sort(names);
		return names;
	}


	public void addConnection(iConnection connection) {

		if (!checkConnection(connection)) return;
		// The direction is true when this resource is the target side, judged by canoname
		// equality.
		addConnection(connection.getTocanoname().equals(getCanoname()), connection);

	}


	public void addConnection(boolean tothis, iConnection connection) {
		//checks if the connection is already in 
		if (checkConnection(connection)) {
			// Duplicates are judged by from, to and type; adding the same triple again leaves the
			// list unchanged.
			if (searchConnection((DogmaConnection)connection) == -1) {
				connections.add((DogmaConnection)connection);
				//DIFFERENTIATE TO AND FROM!
			}
		}
	}

	/**
	 * a connection is valid if it is non-null and both canonames are non-empty
	 */
	private boolean checkConnection(iConnection connection) {
		if (connection != null && connection.getFromcanoname()!=null && connection.getTocanoname()!=null) {
			if (connection.getFromcanoname().trim().length()!=0 && connection.getTocanoname().trim().length()!=0)
				return true;
		}
		return false;
	}

	/**
	 * @see checkConnection(iConnection)
	 * @param connection
	 * @return
	 */
	private boolean checkConnection(DogmaConnection connection) {
		return checkConnection((iConnection) connection);
	}

	/**
	 * adds an URI to the resource. 
	 * neighbourhood data leave unchanged
	 */
	public void addUri(String uri) {
		if (uri == null || uri.trim().length()==0) return;
		// The new URI gets this resource's canoname as it stands at call time.
		DogmaURI du = new DogmaURI(uri, getCanoname());
		uris.add(du);
	}

	/**
	 * adds an DogmaURI without neighborhood data attached
	 * use to instantiate or load a constructed resource
	 * affects the URI's resource canoname
	 */
	public void addUri(DogmaURI uri) {
		if (uri != null && uri.getUristring().trim().length()>0) {
			// The URI's own resource canoname is overwritten with this resource's.
			uri.setResourceCanoname(getCanoname());
			uris.add(uri);
		}
	}


	public void removeConnection(DogmaConnection c) {
		if (!checkConnection(c)) return;
		removeConnection(c, c.getTocanoname().equals(getCanoname()));
	}

	public void removeConnection(DogmaConnection c, boolean toThis) {
		if (!checkConnection(c)) return;
		int conIndex;
		// Counters drop by one only when a matching entry was actually removed; toThis picks which
		// side counter falls, and the total always falls.
		if ((conIndex = searchConnection(c)) != -1) {
			connections.remove(conIndex);
			if (toThis)
				setAttribute("connectionsTo", getAttributeValueAsInt("connectionsTo") - 1);
			else 
				setAttribute("connectionsFrom", getAttributeValueAsInt("connectionsFrom") - 1);
			setAttribute("connectionsTotal", getAttributeValueAsInt("connectionsTotal") - 1);
		}
	}

	public void removeConnectionFromBoth(DogmaConnection c) {
		if (!checkConnection(c)) return;
		DogmaResource dr;
		// The source resource drops it as outgoing and the target as incoming, so each end
		// decrements its own counter.
		if ((dr = c.getFromResource())!=null) {
			dr.removeConnection(c, false);
		}
		if ((dr = c.getToResource())!=null) {
			dr.removeConnection(c, true);
		}

		// Removes any matching entry still held in this resource's own list after both ends were
		// handled.
		if (searchConnection(c) != -1)
			//NEVER FIRES???
			removeConnection(c);

	}

	/**
	 * uses equals on From & To & type
	 * @param con
	 * @return
	 */
	private int searchConnection(DogmaConnection con) {
		// The match is case-sensitive on all three fields and returns the first index found.
		for (int i=0; i<connections.size(); i++)
			if (connections.get(i).getFromcanoname().equals(con.getFromcanoname()) &&
					connections.get(i).getTocanoname().equals(con.getTocanoname()) &&
					connections.get(i).getType().equals(con.getType()))
				return i;
		return -1;
	}

	/**
	 * either updates (in place) or adds the connection
	 * @param conn the updated connection
	 */
	public void updateConnection (DogmaConnection conn)  {

		if (!checkConnection(conn)) return;

		// The match is by far-side canoname and type. For example, for resource "a" and a
		// connection from "b" to "a", the first stored connection of that type touching "b" is
		// replaced; one of another type is kept and the new one added.
		String anotherName = getNeighbourName(conn);

		int index = -1;
		for (int i=0; i<connections.size(); i++)
			if (anotherName.equals(getNeighbourName(connections.get(i)))
					&& conn.getType().equals(connections.get(i).getType())) {
				index = i;
				break;
			}

		if (index != -1)
			connections.set(index, conn);
		else
			addConnection(conn);
	}

	/**
	 * returns the canoname of the resource/actor on the opposite side of the connection
	 * @param conn the connection to be queried
	 * @return the canoname of the "far side"
	 */
	private String getNeighbourName(DogmaConnection conn) {
		// If this resource is not the from side, the from side is returned, even when neither side
		// names this resource.
		return conn.getFromcanoname().equals(getCanoname()) ? 
				conn.getTocanoname() : conn.getFromcanoname();
	}

	public void changeUris(int index) {
		//TODO use integers to allow eg. merge for splitting resources 
	}

	public Vector<DogmaURI> getUris() {
		// This is the live vector; changes made by the caller apply to this resource.
		return uris;
	}

	public void addTag(String tag) {
		if (tag == null || tag.trim().length()==0) return;
		tags.add(tag);
	}

	public boolean containsTag(String tag) {
		if (tag == null || tag.trim().length()==0) return false;
		return tags.contains(tag);
	}

	public void removeTag(String tag) {
		if (tag == null || tag.trim().length()==0) return;
		tags.remove(tag);
	}

	public void merge(DogmaResource another) {
		//TODO implement resource merge in DogmaResource
		//affects connections to 3rd parties

	}

	public DogmaResource[] split(Vector<DogmaConnection> moveToNew) {

		//affects connections to 3rd parties
		return null;
	}

	public Vector<DogmaConnection> getConnections() {
		// This is the live vector; adding to it directly bypasses the duplicate check and the
		// counters.
		return connections;
	}

	public void setConnections(Vector<DogmaConnection> connections) {
		// Null or empty input leaves the list and counters as they were.
		if (connections == null || connections.size()==0) 
			return;
		try {
			// The counters are rebuilt from scratch. For example, 3 valid connections, 2 starting
			// here, give from 2, to 1, total 3; invalid entries are dropped and not counted.
			setAttribute("connectionsFrom", 0);
			setAttribute("connectionsTo", 0);
			setAttribute("connectionsTotal", 0);
			Vector<DogmaConnection> newConnections = new Vector<DogmaConnection>(connections.size());
			for (DogmaConnection c : connections) {
				if (checkConnection(c)) {
					// Anything not starting at this resource is counted as incoming.
					if (c.getFromcanoname().equals(getCanoname()) ) {
						setAttribute("connectionsFrom", getAttributeValueAsInt("connectionsFrom") + 1);
					} else {
						setAttribute("connectionsTo", getAttributeValueAsInt("connectionsTo") + 1);
					}
					setAttribute("connectionsTotal", getAttributeValueAsInt("connectionsTotal") + 1);
					newConnections.add(c);
				}
			}
			// The list is swapped only after the loop; if an exception interrupts it, the old list
			// stays while the counters hold the partial recount.
			this.connections = newConnections;
		} catch (Exception e) {
			System.out.println("ERROR [DogmaResource]: illegal DogmaConnection in setConnections(..):" + e);
		}
	}

	public HashSet<String> getTags() {
		if (tags != null)
			return tags;
		return new HashSet<String>();
	}

	public void setTags(HashSet<String> tags) {
		// Tags are added to the existing set, not replacing it; blank tags are skipped by addTag.
		for (Iterator<String> i = tags.iterator(); i.hasNext();) 
			addTag(i.next());
	}

	public void setUris(Vector<DogmaURI> uris) {
		// The current URIs are replaced only if at least one entry has a non-blank URI string;
		// otherwise they are kept.
		if (uris == null || uris.size()==0) return;
		Vector<DogmaURI> newUris = new Vector<DogmaURI>(uris.size());
		boolean urisAdded = false;
		for (int i=0; i<uris.size(); i++) {
			try {
				DogmaURI d = uris.get(i);
				if (d!=null && d.getUristring()!=null && d.getUristring().trim().length()>0) {
					newUris.add(d);
					urisAdded = true;
				}
			} catch (Exception e) {
				System.err.println("ERROR [DogmaResource]: invalid elements in setUris(..): " + e);
			}
		}
		if (urisAdded) this.uris = newUris;
	}

	public boolean hasUri(String uriString) {
		if (uriString == null || uriString.trim().length()==0) return false;
		// URI comparison ignores case, unlike tag lookup.
		for (int i=0; i<uris.size(); i++)
			if (uris.get(i).getUristring().equalsIgnoreCase(uriString)) return true;
		return false;
	}

	/**
	 * determines whether a certain connection is member of this resource's connections
	 * @param idString the string id of the connection (from/to/type)
	 * @return true if found, false if not member
	 */
	public boolean hasConnection(String idString) {
		if (idString == null || idString.trim().length()==0) return false;
		for (int i=0; i<connections.size(); i++)
			if (connections.get(i).getIdentifier().equalsIgnoreCase(idString)) return true;
		return false;
	}

	public int getFromAmount() {
		return getAttributeValueAsInt("connectionsFrom");
	}
	public void setFromAmount(int amount) {
		setAttribute("connectionsFrom", amount);
	}

	public int getToAmount() {
		return getAttributeValueAsInt("connectionsTo");
	}
	public void setToAmount(int amount) {
		setAttribute("connectionsTo", amount);
	}

	/**
	 * counts the amount of connections of the given type originating from this resource
	 * @param type the type of connections accounted for
	 * @return amount of connections found
	 */
	public int fromX(String type) {
		if (type == null || type.trim().length()==0) return 0;
		int counter = 0;
		for (DogmaConnection dc: connections) 
			if (dc.getFromtype().equals(type)) counter++;
		return counter;
	}

	/**
	 * counts the amount of connections of the given type terminating at this resource
	 * @param type the type of connections accounted for
	 * @return amount of connections found
	 */
	public int toX(String type) {
		if (type == null || type.trim().length()==0) return 0;
		int counter = 0;
		for (DogmaConnection dc: connections) 
			if (dc.getTotype().equals(type)) counter++;
		return counter;
	}

	/**
	 * 
	 * @param name
	 * @param value
	 * @return false on parsing error or an unknown name
	 */
	public boolean setAttributeAsString(String name, String value) {
		Attribute.Type type = Attribute.getType(name);
		// An unknown name yields a null type and gives false.
		if (type == null) return false;
		switch (type) {
		case INT:
			try {
				int intValue = Integer.parseInt(value);
				setAttribute(name, intValue);
			} catch (NumberFormatException e) {
				return false;
			}
			break;
		case STRING:
			setAttribute(name, value);
			break;
		case DATE:
			// Returns false when DogmaTime cannot parse the text or build a time from it.
			return setDateAsString(name, value);
		case DOUBLE:		
			try {
				double doubleValue = Double.parseDouble(value);
				setAttribute(name, doubleValue);
			} catch (NumberFormatException e) {
				return false;
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * formats a date as a DogmaTime string
	 * @param date the date to format
	 * @return empty string if the date is null
	 */
	public static String dateString(Date date) {
		if (date == null) return "";
		return DogmaTime.getFormattedString((new DogmaTime(date)).toString());
	}

	public boolean setDateAsString(String name, String value) {
		String formattedDateString = DogmaTime.parseDate(value);
		if (formattedDateString==null) return false;
		DogmaTime time = null;
		try {
			time = new DogmaTime(formattedDateString);
			setAttribute(name, time.getDate());
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

	public int getAttributeValueAsInt(String name) {
		Object value =  getAttributeValue(name);
		if (value == null)
			return (Integer)Attribute.getDefaultValue(name);
		int intValue;
		try {
			intValue = (Integer)value;
		} catch (ClassCastException e) {
			// A stored value of another type also falls back to the default rather than converting
			// it.
			intValue = (Integer)Attribute.getDefaultValue(name);
		}
		return intValue;
	}

	public String getAttributeValueAsString(String name) {
		Object value =  getAttributeValue(name);
		if (value == null)
			return (String)Attribute.getDefaultValue(name);
		String stringValue;
		try {
			stringValue = (String)value;
		} catch (ClassCastException e) {
			stringValue = (String)Attribute.getDefaultValue(name);
		}
		return stringValue;
	}

	public Date getAttributeValueAsDate(String name) {
		Object value =  getAttributeValue(name);
		if (value == null)
			return null;
		Date dateValue;
		try {
			dateValue = (Date) value;
		} catch (ClassCastException e) {
			// Only a value of the wrong type falls back to the default; an unset date returns
			// null.
			value = Attribute.getDefaultValue(name);
			if (value==null) return null;
			dateValue = (Date) value;
		}
		return dateValue;
	}

	public double getAttributeValueAsDouble(String name) {
		Object value =  getAttributeValue(name);
		if (value == null)
			return (Double)Attribute.getDefaultValue(name);
		double doubleValue;
		try {
			doubleValue = (Double)value;
		} catch (ClassCastException e) {
			doubleValue = (Double)Attribute.getDefaultValue(name);
		}
		return doubleValue;
	}

	//get/set Methods

	public int getActivity() {
		return getAttributeValueAsInt("activity");
	}
	public void setActivity(int activity) {
		setAttribute("activity", activity);
	}

	public Date getAdded() {
		return getAttributeValueAsDate("added");
		//TODO getDate as string
	}
	public void setAdded(Date added) {
		setAttribute("added", added);
	}

	public String getCanoname() {
		return getAttributeValueAsString("canoname");
	}
	public void setCanoname(String canoname) {
		setAttribute("canoname", canoname);
	}

	public Date getCreated() {
		return getAttributeValueAsDate("created");
	}
	public void setCreated(Date created) {
		setAttribute("created", created);
	}

	public Date getFound() {
		return getAttributeValueAsDate("found");
	}
	public void setFound(Date found) {
		setAttribute("found", found);
	}

	public Date getImported() {
		return getAttributeValueAsDate("imported");
	}
	public void setImported(Date imported) {
		setAttribute("imported", imported);
	}

	public int getInSourceId() {
		return getAttributeValueAsInt("inSourceId");
	}
	public void setInSourceId(int inSourceId) {
		setAttribute("inSourceId", inSourceId);
	}

	public Date getLoaded() {
		return getAttributeValueAsDate("loaded");
	}
	public void setLoaded(Date loaded) {
		setAttribute("loaded", loaded);
	}

	public int getLoads() {
		return getAttributeValueAsInt("loads");
	}
	public void setLoads(int loads) {
		setAttribute("loads", loads);
	}

	public String getName() {
		return getAttributeValueAsString("name");
	}
	public void setName(String name) {
		setAttribute("name", name);
	}

	public int getRank() {
		return getAttributeValueAsInt("rank");
	}
	public void setRank(int rank) {
		setAttribute("rank", rank);
	}	

	public String getRawName() {
		return getAttributeValueAsString("rawName");
	}
	public void setRawName(String rawName) {
		setAttribute("rawName", rawName);
	}

	public int getRecency() {
		return getAttributeValueAsInt("recency");
	}
	public void setRecency(int recency) {
		setAttribute("recency", recency);
	}
	public String getResourceClass() {
		return getAttributeValueAsString("resourceClass");
	}
	public void setResourceClass(String resourceClass) {
		setAttribute("resourceClass", resourceClass);
	}
	public String getSource() {
		return getAttributeValueAsString("source");
	}
	public void setSource(String source) {
		setAttribute("source", source);
	}
	public String getType() {
		return getAttributeValueAsString("type");
	}
	public void setType(String type) {
		setAttribute("type", type);
	}
	public int getValue() {
		return getAttributeValueAsInt("value");
	}	
	public void setValue(int value) {
		setAttribute("value", value);
	}

	public Date getViewed() {
		return getAttributeValueAsDate("viewed");
	}
	public void setViewed(Date viewed) {
		setAttribute("viewed", viewed);
	}
	public int getViews() {
		return getAttributeValueAsInt("views");
	}
	public void setViews(int views) {
		setAttribute("views", views);
	}


	/**
	 * The attributes' values in Attribute.getNames() order, separated by commas.
	 */
	public String toString() {
		return String.join(", ", attributesToString(Attribute.getNames()));
	}

	public static String[] getAttributeList() {
		return Attribute.getNames();
	}

	/**
	 * creates and returns a set of tags from the original string
	 * where the tags are separated by semicolons
	 * @param tagText the string to be parsed
	 * @return non-null HashSet of tags
	 */
	public static HashSet<String> parseTags(String tagText) {
		StringTokenizer t = new StringTokenizer(tagText,DogmaResource.tagSeparator);
		HashSet<String> tempTags = new HashSet<String>();
		while (t.hasMoreTokens()) {
			// All spaces are removed, not just trimmed. For example, "a b; c" gives {"ab", "c"},
			// and empty pieces between separators are skipped.
			String token = t.nextToken().replace(" ","");  //TODO tag cleanup
			if (!token.equals(""))
				tempTags.add(token);
		}
		return tempTags;
	}

	/**
	 * increments the specified resource attribute if it is of type integer 
	 * and already has a value set (e.g. views, reads). 
	 * @param name 
	 */
	public void incrementAttribute(String name) {
		if (Attribute.containsType(name) && Attribute.getType(name) == Attribute.Type.INT) {
			// Only an already set value is incremented; an unset attribute stays unset. The put
			// writes the map directly.
			if (attributes.get(name)!=null) {
				int value = getAttributeValueAsInt(name);
				attributes.put(name, value + 1);
			}
		}
	}

	/**
	 * checks whether it's a valid Date attribute and whether not yet set (actual value is null);
	 * only then the time is stored
	 * @param name the attribute's name
	 * @param time the time to set
	 */
	public void setImmutableDateAttribute(String name, Date time) {
		Attribute.Type type;
		if ((type = Attribute.getType(name)) != null) {
			if (type == Attribute.Type.DATE) {
				// The first stored date wins; later calls never overwrite it, but a null value
				// leaves the slot open for a later call.
				if (attributes.get(name)==null)
					attributes.put(name, time);
			}
		}
		return;
	}
}
