package org.cyrimex.dogma;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.HashMap;

/**
 * DogmaURI.java
 * 
 *	This class represents different addresses of resources like: Website, E-Mail, WWW-Document, Local Document, Folder.
 *	It stores different meta-data saved in a hashmap
 *	For each resource there is a creation date, time of the import, date and time it was found, track to the resource etc 
 * 
 */
public class DogmaURI implements iURI{
	/**
	 * Set from the constructor argument. It stays null when the uri is rejected, and
	 * setResourceCanoname ignores null.
	 */
	private String resourceCanoname; // in dogma every DogmaURI belongs to/is assigned to a resource
	HashMap<String, String> attributes = new HashMap<String, String>();

	// for every DogmaURI, there is a 'name', a 'location', a 'created',
	// an 'imported', and a 'found' date.
	// They are stored in a hashmap .
	static final String[] ATTRIBUTELIST = { "MyURI", "Type", "Name", "Location", "Created","Imported",
		"Found" };

	/**Constructor for creating a new DogmaURI.
	 * 
	 * Creates a new DogmaURI with only given uri value given.
	 *  @param uriString Original uri to set
	 * 	
	 * &nbsp;
	 */
	public DogmaURI(String uriString) {
		this(uriString,null);
	}
	
	
	/** Constructor for creating a new DogmaURI.
	 * 
	 * Sets the uri to the specified uri and sets the resource specified by canoname.
	 * If no uri is given, an error is printed.
	 * Some general information about the uri are obtained (e.g. whether or not it is an e-mail).
	 * The fetched data is stored in the hashmap.
	 *  
	 *  @param uriString Original uri to set
	 *  @param resource Canoname of resource specified by uriString
	 * 	 	 	 
	 * &nbsp;	  	 	 	 			   	
	 */
	public DogmaURI(String uriString, String resource){
		// A null or blank uri leaves the attribute map empty, so getUristring returns "".
		if(uriString==null || uriString.trim().length() == 0)  {
			System.err.println("ERROR [DogmaURI]: invalid parameters in constructor");
			return;
		}

		String type = "";

		// A uri given without a resource (the one-argument constructor) belongs to none yet.
		if (resource != null) resourceCanoname = DogmaLib.canonize(resource);

		//names often contain whitespaces -> remove them (failure of uri!)
		uriString = uriString.replace(" ", "");

		//detecting type
		if(uriString.indexOf("@")!=-1) {
			// The whole address is lowercased, not only the removed prefix.
			uriString = uriString.toLowerCase().replace("email:","");
			uriString = uriString.toLowerCase().replace("e-mail:","");
			uriString = uriString.toLowerCase().replace("emailaddress:","");
			uriString = uriString.toLowerCase().replace("e-mailaddress:","");
			//remove whitespaces
			uriString = uriString.trim();
			//check if there is mailto, if not, add it
			if(uriString.indexOf("mailto:") == -1)			
				uriString = "mailto:"+uriString;				
			// The checks run in order, so any uri containing '@' is typed E-Mail even if it also
			// contains "http".
			type = "E-Mail";
		}	else if(uriString.indexOf("http") != -1) {
			type = "Website";
		}	else if(uriString.indexOf("/index.") != -1) {
			type = "Homepage";
		}	else if(uriString.indexOf("pdf")!=-1) {
			type = "Document";
		}	else if(type == null || type == "") {
			type = "unknown";
		}

		URI newUri = null;
		String path = "";
		String name = "";

		//get path and name
		try{
			// A string that is not a valid URI leaves newUri null. The whole string then becomes
			// Name and Location stays "".
			newUri = new URI(uriString);
		}catch(URISyntaxException e){}

		if(newUri!=null){
			String pathname = newUri.getSchemeSpecificPart();
			String[] splittedpath = pathname.split("/");
			name = splittedpath[splittedpath.length-1]; //filename
			if(splittedpath!=null){
				for(int i=0;i<splittedpath.length-1;i++)
					path += splittedpath[i]+"/"; //get path without filename
			}
			else path = "";				
		}
		else name = uriString;	

		//import moment:
		String time = DogmaLib.dateToTimestampString(new Date());
		
		//set all values		
		//Attribute-Listing from ATTRIBUTELIST:	{"MyURI", "Type", "Name", "Location", "Created","Imported","Found" };
		attributes.put("MyURI", uriString);
		if(type==null) attributes.put("Type","undefined");
		else attributes.put("Type", type);
		attributes.put("Name", name);
		attributes.put("Location",path);
		// All three timestamps get the same import moment.
		attributes.put("Created",time);
		attributes.put("Imported",time);
		attributes.put("Found",time);
	}

	public DogmaURI(String uriString, String resource, String created, String imported, String found){
		// The times set by the delegated constructor are overwritten. For a rejected uri these
		// three entries are still added without MyURI.
		this(uriString,resource);
		attributes.put("Created",created);
		attributes.put("Imported",imported);
		attributes.put("Found",found);
	}
	
	/**Method for getting the resource canoname
	 * 
	 * 
	 * Returns the Canoname of the resource specified by the current uri.
	 * 
	 * @return resourceCanoname
	 * 
	 */
	public String getResourcecanoname() {
		return resourceCanoname;
	}
	
	/**Method for setting the Canoname of the related resource
	 * 
	 * 
	 * Changes the Canoname of the resource specified by the current uri.
	 * 
 	 * @param canoname
	 * 
	 */
	public void setResourceCanoname(String canoname) {
		if(canoname != null) {
			this.resourceCanoname = canoname;
		}
	}
	
	/** Resets a given value of a given Attribute
	 * 
	 * 
	 * 
	 * @param attributeName
	 * @param value 
	 * &nbsp; 
	 * 
	 */
	public void setAttribute(String attributeName, String value){
		attributes.put(attributeName, value);
	}

	/**Returns the value of a given Attribute
	 * 
	 * 
	 * Returns the value of the given attribute or
	 * null, if there is no value for this attribute.
	 * 
	 * @param attributeName
	 * 
	 * @return String
	 * 
	 */
	public String getAttribute(String attributeName){
		return attributes.get(attributeName);
	}

	/**Sets the Type of the DogmaURI
	 * 
	 * 
	 * Sets the Type of the DogmaURI.
	 * 
	 * @param type
	 * 
	 */
	public void setType(String type) {
		this.attributes.put("Type", type);
	}

	/** Returns the uri string of the current URI.
	 * 
	 * 
	 * @return String MyURI, or an empty String if not set
	 * 
	 */
	public String getUristring(){
		String ret = attributes.get("MyURI");
		if (ret == null) {
			return "";
		}
		return ret;
	}

	public String toString() {
		return getUristring();
	}

	public static String[] getAttributeList(){
		// Returns the shared static array, so a caller's changes to it are seen by every caller.
		return DogmaURI.ATTRIBUTELIST;
	}

}
