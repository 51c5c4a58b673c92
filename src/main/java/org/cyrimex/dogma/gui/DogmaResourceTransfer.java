/*
 * Converts arrays of DogmaResource objects to and from a byte payload so SWT drag-and-drop or
 * clipboard code can move them under one registered custom type. javaToNative encodes through
 * toByteArray and writeDogmaResource, and nativeToJava decodes through fromByteArray and
 * readDogmaResource. The payload is an int resource count followed by each resource in turn: 22
 * attribute strings in a fixed order, then counted lists of connections, tags and URI strings. The
 * reader and the writer must keep exactly the same field order, because the stream carries no
 * field names.
 */
package org.cyrimex.dogma.gui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Vector;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.cyrimex.dogma.DogmaConnection;
import org.cyrimex.dogma.DogmaResource;
import org.cyrimex.dogma.DogmaURI;

public class DogmaResourceTransfer extends ByteArrayTransfer {
	
	/**
	 * Single shared instance handed out by getInstance; the private constructor keeps other code
	 * from making more.
	 */
	private static DogmaResourceTransfer _instance = new DogmaResourceTransfer();
	
	private static final String TYPE_NAME = "dogmaresource-transfer-format";
  	
  	/**
  	 * The type is registered once when the class initialises, and getTypeIds and getTypeNames
  	 * return this id and its name at the same index so SWT can pair them.
  	 */
  	private static final int TYPEID = registerType(TYPE_NAME);
  	
  	private DogmaResourceTransfer() { }
  	
  	public static DogmaResourceTransfer getInstance() {
    	return _instance;
  	}
  	
  	protected int[] getTypeIds() {
    	return new int[] { TYPEID };
  	}
  	
  	protected String[] getTypeNames() {
    	return new String[] { TYPE_NAME };
  	}
  	
  	protected void javaToNative(Object object, TransferData transferData) {
    	// The cast expects a DogmaResource array; when encoding fails, toByteArray returns null
    	// and nothing is written to transferData.
    	byte [] bytes = toByteArray((DogmaResource[]) object);
    	if (bytes != null) {
      		super.javaToNative(bytes, transferData);
    	}
  	}
  	
  	protected Object nativeToJava(TransferData transferData) {
    	byte [] bytes = (byte[])super.nativeToJava(transferData);
    	return fromByteArray(bytes);
  	}
  	
  	protected DogmaResource[] fromByteArray(byte[] bytes) {
    	DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
    	
    	try {
    		// Reads the resource count that toByteArray writes first.
    		int n = in.readInt();
    		DogmaResource[] resources = new DogmaResource[n];
    		for (int i = 0; i < n; i++) {
        		DogmaResource resource = readDogmaResource(in);
        		if (resource == null) {
        			return null;
        		}
        		resources[i] = resource;
    		}
    		return resources;
    	}
    	catch (IOException e) {
    		System.out.println("ERROR: DogmaResourceTransfer - fromByteArray");
    		System.out.println(e);
    	}
    	
    	return null;
  	}
  	  		
  	protected byte[] toByteArray(DogmaResource[] resources) {
    	ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
	    DataOutputStream out = new DataOutputStream(byteOut);
	    byte[] bytes = null;
	    try {
	      	out.writeInt(resources.length);
	      	for (int i = 0; i < resources.length; i++) {
	        	writeDogmaResource(resources[i], out);
	      	}
	      	// Closing flushes the DataOutputStream into byteOut, so the bytes taken on the next
	      	// line are complete.
	      	out.close();
	      	bytes = byteOut.toByteArray();
	    	}
	    	catch (IOException e) {    		
	    		System.out.println("ERROR: DogmaResourceTransfer - toByteArray");
	    		System.out.println(e);
	    	}
	    	
	    	return bytes;
  	}

  	protected DogmaResource readDogmaResource( DataInputStream dataIn ) throws IOException {
  		
  		// Each readUTF takes a two-byte length and then that many bytes of modified UTF-8; these
  		// 22 reads must follow the same order as the writes in writeDogmaResource.
  		String activity = dataIn.readUTF();
  		String added = dataIn.readUTF();
  		String canoname = dataIn.readUTF();
  		String connectionsTo = dataIn.readUTF();
  		String connectionsFrom = dataIn.readUTF();
  		String connectionsTotal = dataIn.readUTF();
  		String created = dataIn.readUTF();
  		String found = dataIn.readUTF();
  		String imported = dataIn.readUTF();
  		String inSourceId = dataIn.readUTF();
  		String loaded = dataIn.readUTF();  		
  		String loads = dataIn.readUTF();
  		String name = dataIn.readUTF();
  		String rank = dataIn.readUTF();
  		String rawname = dataIn.readUTF();
  		String recency = dataIn.readUTF();
  		String resourceClass = dataIn.readUTF();
  		String source = dataIn.readUTF();
  		String type = dataIn.readUTF();
  		String value = dataIn.readUTF();
  		String viewed = dataIn.readUTF();
  		String views = dataIn.readUTF();
  		DogmaResource newRes = new DogmaResource();
  		
  		newRes.setAttributeAsString("activity", activity);
  		newRes.setAttributeAsString("added", added); 
  		newRes.setAttributeAsString("canoname", canoname); 
  		newRes.setAttributeAsString("connectionsTo", connectionsTo);  
  		newRes.setAttributeAsString("connectionsFrom", connectionsFrom);
  		newRes.setAttributeAsString("connectionsTotal", connectionsTotal); 
  		newRes.setAttributeAsString("created", created); 
  		newRes.setAttributeAsString("found", found); 
  		newRes.setAttributeAsString("imported", imported); 
  		newRes.setAttributeAsString("inSourceId", inSourceId);
  		newRes.setAttributeAsString("loaded", loaded); 
  		newRes.setAttributeAsString("loads", loads); 
  		newRes.setAttributeAsString("name", name); 
  		newRes.setAttributeAsString("rank", rank); 
  		// The local rawname is stored under the key "rawName", the same key the writer reads from.
  		newRes.setAttributeAsString("rawName", rawname); 
  		newRes.setAttributeAsString("recency", recency); 
  		newRes.setAttributeAsString("resourceClass", resourceClass); 
  		newRes.setAttributeAsString("source", source);
  		newRes.setAttributeAsString("type", type);
  		newRes.setAttributeAsString("value", value); 
  		newRes.setAttributeAsString("viewed", viewed); 
  		newRes.setAttributeAsString("views", views);
  		// Each connection arrives as five strings ordered type, from canoname, from type, to
  		// canoname, to type, while the DogmaConnection constructor takes the type last.
  		int conSize = dataIn.readInt();
  		for (int i=0; i<conSize; i++) {
  			String conType = dataIn.readUTF();
  			String fromCanoname = dataIn.readUTF();
  			String fromType = dataIn.readUTF();
  			String toCanoname = dataIn.readUTF();
  			String toType = dataIn.readUTF();
  			newRes.addConnection(new DogmaConnection(fromCanoname, fromType, toCanoname, toType, conType));
  		}
  		int tagSize = dataIn.readInt();
  		for (int i=0; i<tagSize; i++) {
  			String tag = dataIn.readUTF();
  			newRes.addTag(tag);
  		}
  		int uriSize = dataIn.readInt();
  		Vector<DogmaURI> dr = new Vector<DogmaURI>();
  		for (int i=0; i<uriSize; i++) {
  			String uri = dataIn.readUTF();
  			// Every URI is tied to the canoname read earlier in this same resource.
  			dr.add(new DogmaURI(uri, canoname));
  		}
  		newRes.setUris(dr);
  		return newRes;
  	}	  		  		  		  	
  	
	protected void writeDogmaResource( DogmaResource dr, DataOutputStream dataOut) throws IOException {
  
	    Vector<DogmaConnection> cons = dr.getConnections();
	    HashSet<String> hashTags = dr.getTags();
	    Vector<DogmaURI> uris = dr.getUris();
	    int conSize = cons.size();
	    int tagSize = hashTags.size();
	    int uriSize = uris.size();
	    // Tags are copied out of the HashSet, so their order in the stream follows the set's
	    // iteration order; the reader only adds them back one by one, so order does not matter.
	    String[] tags = new String[tagSize];
	    hashTags.toArray(tags);

	    // If any string encodes to more than 65535 bytes, writeUTF throws UTFDataFormatException;
	    // toByteArray catches it and returns null, so the whole transfer is dropped.
	    dataOut.writeUTF( dr.attributeToString( "activity" ) );
	    dataOut.writeUTF( dr.attributeToString( "added" ) );
	    dataOut.writeUTF( dr.attributeToString( "canoname" ) );
	    dataOut.writeUTF( dr.attributeToString( "connectionsTo" ) );
	    dataOut.writeUTF( dr.attributeToString( "connectionsFrom" ) );
	    dataOut.writeUTF( dr.attributeToString( "connectionsTotal" ) );
	    dataOut.writeUTF( dr.attributeToString( "created" ) );
	    dataOut.writeUTF( dr.attributeToString( "found" ) );
	    dataOut.writeUTF( dr.attributeToString( "imported" ) );
	    dataOut.writeUTF( dr.attributeToString( "inSourceId" ) );
	    dataOut.writeUTF( dr.attributeToString( "loaded" ) );
	    dataOut.writeUTF( dr.attributeToString( "loads" ) );
	    dataOut.writeUTF( dr.attributeToString( "name" ) );
	    dataOut.writeUTF( dr.attributeToString( "rank" ) );
	    dataOut.writeUTF( dr.attributeToString( "rawName" ) );
	    dataOut.writeUTF( dr.attributeToString( "recency" ) );
	    dataOut.writeUTF( dr.attributeToString( "resourceClass" ) );
	    dataOut.writeUTF( dr.attributeToString( "source" ) );
	    dataOut.writeUTF( dr.attributeToString( "type" ) );
	    dataOut.writeUTF( dr.attributeToString( "value" ) );
	    dataOut.writeUTF( dr.attributeToString( "viewed" ) );
	    dataOut.writeUTF( dr.attributeToString( "views" ) );
	    // For example, a resource with two connections, one tag and no URIs writes, after its 22
	    // attributes: the int 2, ten strings, the int 1, one string, and the int 0.
	    dataOut.writeInt( conSize );
	    for(int i=0; i<conSize; i++) {
	    	dataOut.writeUTF( cons.get(i).getType() );
	    	dataOut.writeUTF( cons.get(i).getFromcanoname() );
	    	dataOut.writeUTF( cons.get(i).getFromtype() );
	    	dataOut.writeUTF( cons.get(i).getTocanoname() );
	    	dataOut.writeUTF( cons.get(i).getTotype() );
	    } 
	    dataOut.writeInt( tagSize );
	    for(int i=0; i<tagSize; i++) {
	    	dataOut.writeUTF(tags[i]);
	    }
	    dataOut.writeInt(uriSize);
	    for(int i=0; i<uriSize; i++) {
	    	dataOut.writeUTF( uris.get(i).getUristring() );
	    }
	}     
  	
}
