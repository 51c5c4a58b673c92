package org.cyrimex.dogma;

import java.util.Date;
import java.util.HashMap;

/**
 * <p>Attribute is a class used for the handling of attributes:
 * their types, editability, print order and default values.
 */

public class Attribute
{
    /**
	 * <p>Type says of what type an attribute is.
	 */
	
	public enum Type
	{
	    INT,
	    STRING,
	    DATE,
	    DOUBLE
	}
	
	/**
	 * <p>typeMap contains the name of the attributes and their types.
	 */
	
	private static HashMap<String, Type> typeMap = new HashMap<String, Type>();
	/**
	 * Names missing from this map have no type: getType returns null and the default values are
	 * null or "".
	 */
	static
	{
		typeMap.put("name", Type.STRING);
		typeMap.put("canoname", Type.STRING);
		typeMap.put("rawName", Type.STRING);
		typeMap.put("resourceClass", Type.STRING);
		typeMap.put("type", Type.STRING);
		typeMap.put("source", Type.STRING);
		typeMap.put("added", Type.DATE);
		typeMap.put("created", Type.DATE);
		typeMap.put("viewed", Type.DATE);
		typeMap.put("found", Type.DATE);
		typeMap.put("loaded", Type.DATE);
		typeMap.put("imported", Type.DATE);
		typeMap.put("inSourceId", Type.INT);
		typeMap.put("value", Type.INT);
		typeMap.put("views", Type.INT);
		typeMap.put("recency", Type.INT);
		typeMap.put("loads", Type.INT);
		typeMap.put("rank", Type.INT);
		typeMap.put("activity", Type.INT);
		typeMap.put("connectionsTo", Type.INT);
		typeMap.put("connectionsFrom", Type.INT);
		typeMap.put("connectionsTotal", Type.INT);
		
	}
     
	/**
	 * <p>printOrder is the order in which attribute names are returned by getNames().
	 */
	
	private static String[] printOrder = {
	"resourceClass",
	"type",
	"name",
	
	"connectionsFrom",
	"connectionsTo",
	"connectionsTotal",
    
	"created",
	"imported",
	"added",
	"found",
	"loaded",
	"loads",
	"viewed",
	"views",
	
	"canoname",
    
	"rawName",
	"source",
	"inSourceId"
    };
	
	/**
	 * <p>editableMap contains the info if specific resource attributes
	 * are editable (like name) or not (like added date).
	 * If the attribute is not in this map, it is not editable either.
	 */
	
    private static HashMap<String, Boolean> editableMap = new HashMap<String, Boolean>();
    static {
    	editableMap.put("name", true);
    	editableMap.put("canoname", false);
    	editableMap.put("rawName", false);
    	editableMap.put("resourceClass", true);
    	editableMap.put("type", true);
    	editableMap.put("source", true);
    	editableMap.put("added", false);
    	editableMap.put("created", false);
    	editableMap.put("viewed", false);
    	editableMap.put("found", false);
    	editableMap.put("loaded", false);
    	editableMap.put("imported", false);
    	editableMap.put("inSourceId", false);
    	editableMap.put("value", true);
    	editableMap.put("views", false);
    	editableMap.put("recency", false);
    	editableMap.put("loads", false);
    	editableMap.put("rank", true);
    	editableMap.put("activity", false);
    	editableMap.put("connectionsTo", false);
    	editableMap.put("connectionsFrom", false);
    	editableMap.put("connectionsTotal", false);
    }
    
   
    
    /**
     * Adds an attribute type with the given parameters, unless the name is already known.
     */
    public static void addType(String name, Type type, boolean isEditable)
    {
        // A name that is already known keeps its type and editability, so a repeated call changes
        // nothing. Use setEditable for that.
        if(!typeMap.containsKey(name))
        {
        	typeMap.put(name, type);
        	editableMap.put(name, isEditable);
        }
    }
    
    public static void addType(String name, Type type)
    {
    	// Attributes added this way are not editable.
    	addType(name, type, false);
    }
    
    public static void setEditable(String name, boolean isEditable){
    	// Unknown names are ignored, so this cannot make a new attribute editable.
    	if(editableMap.containsKey(name)){
    		editableMap.put(name, isEditable);
    	}
    }
    
    public static boolean isEditable(String name){
    	if(editableMap.containsKey(name) && editableMap.get(name) == true){
    		return true;
    	}
    	return false;
    }
    
    public static boolean containsType(String name)
    {
        if(typeMap.containsKey(name)) return true;
        else return false;
    }
    
    public static Type getType(String name)
    {
            return typeMap.get(name);
    }
    
    public static String[] getNames()
    {
            // Returns the shared array itself. Changing it changes the order for every caller.
            return printOrder;
    }
    
    public static Object getDefaultValue(String name)
    {
        Type t = typeMap.get(name);
        if(t == null) return null;
        Object o=null;
        switch(t)
        {
            case INT:
                o = 0; break;
            case STRING:
                o = ""; break;
			case DATE:
				// only the added, imported and created dates default to the current date
				if(name.equals("added") || name.equals("imported") || name.equals("created")) o = new Date();
				else o = null;
				break;
			case DOUBLE:
            		o = 0.0; break;
        }
        return o;
        
    }
    
    public static String getDefaultValueAsString(String name)
    {
        Type t = typeMap.get(name);
        String str;
        // Unknown names give "" here, where getDefaultValue gives null.
        if(t == null) {
             return "";
        }
        else {
        
        	switch(t)
        	{
		    case INT:		str = "0";
				    	break;
		    case STRING:	str = "";
		    			break;
		    case DATE:	str = "";
					// only the added, imported and created dates default to the current date
					if(name.equals("added") || name.equals("imported") || name.equals("created")) {
					    Date now = new Date();
					    str = DogmaResource.dateString(now);
					}
					else str = "";
					break;
		    case DOUBLE:	str = "0.0";
					break;
			// Every enum value is handled above, but the default keeps str definitely assigned for
			// the compiler.
			default:
					str = "";
		    			break;
		}
		return str;
		}
	}
    
    
}
