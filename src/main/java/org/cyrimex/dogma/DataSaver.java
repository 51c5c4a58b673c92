package org.cyrimex.dogma;

import java.util.Vector;

/**
 * Reads a data file into the ResourceBase.
 */

public class DataSaver {
	
    static DogmaQDUpdateParser parser;
    
    
    /**
     * <p>Reads the file given as the first argument, or "dataa.txt", into the ResourceBase.
	 */
    
    public static void main(String[] args) 
    {
        ResourceBase rb = ResourceBase.getInstance();
		// This file name is used when no argument is given.
		String text = "dataa.txt";
		if (args.length > 0) text = args[0];
		readFileToResourceBase(rb, text);
		rb.close();
    }
	
	
	/**
	 * <p>Reads given file to the ResourceBase base
	 * 
	 * @param base
	 * @param file
	 * @return a Vector containing the resources read from given file
	 */
	
	public static Vector<DogmaResource> readFileToResourceBase(ResourceBase base, String file) {
		Vector<DogmaResource> vs = new Vector<DogmaResource>();
		// A null base or a null or empty file name gives an empty vector without parsing anything.
		if(base == null || file == null || file.length() == 0){
		    return vs;
		}
		// The static parser is replaced on every call and holds only the latest parse.
		parser = new DogmaQDUpdateParser();
        parser.parseTXT(file);
        parser.saveToResourceBase(base);
        vs = parser.getResultVector();     
		
		return vs;
	}
}
