package org.cyrimex.dogma;

import java.util.HashMap;

/**
 * <p>This class defines the logical relationship between two resources.
 *
 */
public class DogmaConnection implements iConnection {
	
	
	private String from;			// Identifier of the "from" resource.
	private String to;				// Identifier of the "to" resource.
	private DogmaResource fromR;	// The "from" resource.
	private DogmaResource toR;		// The "to" resource.
	private String type;			// The connectiontype.
	private String fromType;		// Type of the from resource.
	private String toType;			// Type of the to resource.
	
	/**
	 * <p>defaultTypes set the type of a connection, which vary
	 * <p>dependent on the types of resources of the connection.<br>
	 * <p>The keys are given as a String containing the resource types,
	 * <p>i.e. person_contact, place_place, etc. <br>
	 * <p>Default types are used automatically when creating a connection
	 * without a given connection type.
	 */
	
	private static HashMap<String, String> defaultTypes;
	/**
	 * This type is used when no type is given and no default matches.
	 */
	public static final String NOTYPE = "undefined";
	/**
	 * <p>Creates a connection between two resources with a default type.<br>
	 * <p>Connection is put into both of given resources.
	 * 
	 * @param	fR Resource, from which this connection goes.
	 * @param	tR Resource, to which this connection goes.
	 *
	 */
	
	
	
	public DogmaConnection(DogmaResource fR, DogmaResource tR) {
		this(fR, tR, null);
	}
	
	/**
	 * 
	 * @param fR
	 * @param tR
	 * @param typeS
	 */
	public DogmaConnection(DogmaResource fR, DogmaResource tR, String typeS) {
		// On bad input the object is still created, but all fields stay null and neither resource
		// gets the connection.
		if(fR == null || tR == null){
			System.out.println("ERROR [DogmaConnection]: NULL resources in creation of DogmaConnection");
			return;
		}
		if(fR.getCanoname() == null || tR.getCanoname() == null 
		|| fR.getCanoname().length() == 0 || tR.getCanoname().length() == 0){
			System.out.println("ERROR [DogmaConnection]: invalid resource canonames in creation of DogmaConnection");
			return;
		}
		fromR = fR;
		toR = tR;
		from = fromR.getCanoname();
		to = toR.getCanoname();
		fromType = fromR.getType();
		toType = toR.getType();
		// Must run after fromType and toType are set, because the default lookup is keyed on them.
		initType(typeS);
		
		// Registers the connection with both ends, false on the from side and true on the to side.
		fromR.addConnection(false, this);
		toR.addConnection(true, this);
		
	}
	
	/**
	 * 
	 * @param fromCanoname
	 * @param fromType
	 * @param toCanoname
	 * @param toType
	 */
	public DogmaConnection(String fromCanoname, String fromType, String toCanoname, String toType) {
		this(fromCanoname, fromType, toCanoname, toType, null);
	}
	/**
	 * fromR and toR stay null, and no resource is told about this connection.
	 */
	public DogmaConnection(String fromCanoname,  String fromType, String toCanoname, String toType, String typeS) {
		this.from = fromCanoname;
		this.to = toCanoname;
		this.fromType = fromType;
		this.toType = toType;
		initType(typeS);
	}
	
	private void initType(String typeS){
		if(typeS == null || typeS.length() == 0){
			// get a standard connection type, which is defined based on the types of the resources
			String fromToString = fromType + "_" + toType;
			// defaultTypes stays null until initDefaultTypes or setDefaultTypeSet is called, so
			// every untyped connection gets NOTYPE.
			if(defaultTypes != null && defaultTypes.containsKey(fromToString)){
				type = defaultTypes.get(fromToString);
			}
			else{ // there is no default connection for these type of resources
				type = NOTYPE; // has no type
			}
		}
		else{
			type = typeS;
		}
	}
	
	
	
	public DogmaResource[] getResources(){
		DogmaResource[] res = {fromR, toR};
		return res;
	}
	
	public DogmaResource getFromResource(){
		return fromR;
	}
	public DogmaResource getToResource(){
		return toR;
	}
	
	public String getKey(){
	    // Gives "from_type_to", for example "a_loves_b", the same as getIdentifier. It changes
	    // after setType or switchDirection.
	    return from + "_" + type + "_" + to;
	}
	public String getFromcanoname() {
		return from;
	}
	
	public String getTocanoname() {
		return to;
	}
	
	public String getFromtype() {
		return fromType;
	}
	
	public String getTotype() {
		return toType;
	}

	public String toString() {
		return getKey();
	}

	public void setType(String t){
		type = t;
	}
	public String getType(){
		return type;
	}
	
	public String getIdentifier() {
		return from + "_" + type +"_"+ to;
	}
	
	/**
	 * Swaps the ends and moves one count on each resource. The new from side loses a "to" and
	 * gains a "from", and the new to side does the reverse.
	 */
	public void switchDirection(){
		String temp = from;
		from = to;
		to = temp;
		
		temp = fromType;
		fromType = toType;
		toType = temp;
		
		DogmaResource tempD = fromR;
		fromR = toR;
		toR = tempD;
		
		if(fromR != null){
			fromR.setToAmount(fromR.getToAmount()-1);
			fromR.setFromAmount(fromR.getFromAmount()+1);
		}
		if(toR != null){
			toR.setFromAmount(toR.getFromAmount()-1);
			toR.setToAmount(toR.getToAmount()+1);
		}
	}
	
	
	/**
	 * <p>Sets one default type for connection.
	 * 
	 * @param	from Type of the resource the connection is
	 * pointing from.
	 * @param	to Type of the resource the connection is pointing to.
	 * @param	typeName Name of the default type of a connection,
	 * that is automatically set when connecting two resources
	 * with the types given as parameters.
	 * 
	 */
	
	public static void setDefaultType(String from, String to, String typeName)
	{
		// Ignored until initDefaultTypes has run.
		if(defaultTypes == null) return;
		defaultTypes.put(from+"_"+to, typeName);
	}	
	
	
	
	/**
	 * <p>This method resets the defaultTypes, which
	 * lists the connection types when connecting different resources.
	 * 	 
	 * @param	defaultT list of default types, which are the default
	 * connection types when connecting two resources.
	 * 
	 */
	
	public static void setDefaultTypeSet(HashMap<String, String> defaultT)
	{
		// The given map is stored as is, so later changes to it take effect. Null turns the
		// defaults off.
		defaultTypes = defaultT;
	}

	
	/**
	 * <p>Initiates the defaultTypes hashmap, which
	 * lists the connection types when connecting different resources.
	 * <p>Default types cannot be set before this is invoked.
	 * 
	 */
	
	public static void initDefaultTypes(){
		defaultTypes = new HashMap<String, String>();
	}
	

}
