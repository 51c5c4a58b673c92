package org.cyrimex.dogma;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * A parser class to be able to convert all resources contained in a resource
 * dump text file into DogmaResources.
 *
 */

public class DogmaQDUpdateParser {

	private Vector<DogmaResource> resultVector;
	private HashMap<String, DogmaResource> resultMap;
	DogmaResource resource;
	DogmaURI uri;
	DogmaConnection connection;
	static String channel = "unknown";
	
	
	public DogmaQDUpdateParser() 
	{
		resultVector = new Vector<DogmaResource>();
		resultMap = new HashMap<String, DogmaResource>();
		System.out.println("DogmaQDUpdateParser initiated.");
	}
	
	/**
	 * @return A Vector<DogmaResource> containing all resources that
	 * were parsed from the given source file.
	 */
	public Vector<DogmaResource> getResultVector() {
		return resultVector;
	}
	
	
	public void parseTXT(String textFile)
	{
			String rt = "resourceTable";
			String ct = "connectionTable";
			String ut = "uriTable";
			int phase = 0; // 0 = skip, 1 = resource, 2 = connection, 3 = uri
			
			if (textFile == null) 
				return;
				
			// File check. See if the given file has resource, connection and
			// uri table headers, stop if not.
			boolean rtable = false;
			boolean ctable = false;
			boolean utable = false;
			try 
			{
				BufferedReader in;
				in = new BufferedReader(new FileReader(textFile));
				String line;
				
				while ((line = in.readLine()) != null)
				{		
					if (line.toLowerCase().indexOf(rt.toLowerCase()) != -1){
						rtable = true;
					}
					if (line.toLowerCase().indexOf(ct.toLowerCase()) != -1){
						ctable = true;
					}
					if (line.toLowerCase().indexOf(ut.toLowerCase()) != -1){
						utable = true;
					}					
				}
				in.close();
			} 
			catch (IOException e1) 
			{
				System.out.println("Error while trying to convert the contents of the given file to dogmaresources.");
				System.out.println(e1);
			}
			
			if (!(rtable && ctable && utable)) {
				System.err.println("File was not a resourcedump.");
				return;
			}
			
			System.out.println("** Started parsing of " + textFile + " **");
			// A file without a channel line does not take the channel of the file read before it.
			DogmaQDUpdateParser.channel = "unknown";
			
			BufferedReader in;	
			try 
			{
				in = new BufferedReader(new FileReader(textFile));

				String line;
	
				while (true) 
				{
					line = in.readLine();
					if (line == null)
					{	
						in.close();
						break;
					}
					
					if (line.toLowerCase().indexOf(rt.toLowerCase()) != -1)
						phase = 1;
					
					else if (line.toLowerCase().indexOf(ct.toLowerCase()) != -1)
						phase = 2;
					
					else if (line.toLowerCase().indexOf(ut.toLowerCase()) != -1) 
						phase = 3;	
					
					else if (line.toLowerCase().indexOf("updating channel:") != -1)
					{
						DogmaQDUpdateParser.channel = line.substring(line.indexOf(":")+1).trim();
						continue;
					}
					
					switch (phase) 
					{
						case 0: break;
						case 1: parseResource(line); break;
						case 2: parseConnection(line); break;
						case 3: parseUri(line); break;
					}
				}
			} 
			catch (IOException e1) 
			{
				System.out.println("Error while trying to convert the contents of the given file to dogmaresources.");
				System.out.println(e1);
			}
			System.out.println("** Parse complete **");
	}
		
	private void parseResource(String txt) {
		
		// checking if line is empty
		if (txt.indexOf(":") == -1) {
			return;
		}
		
		// split the line into type and name
		int seq = txt.indexOf(":");
		String type = txt.substring(0, seq).trim();
		String name = txt.substring(seq+1).trim();
		boolean person = (type.equalsIgnoreCase("person"));
		String canoname = DogmaLib.canonize(person, name);
		Date now = new Date();
		String resourceClass = "resource";
		if (type.equalsIgnoreCase("Person")
				|| type.equalsIgnoreCase("Organization"))
			resourceClass = "actor";
		
		// Create the resource and store it
		resource = new DogmaResource(name, canoname, name, resourceClass, type, now, now, now, now, now, now, channel, 42,0,0,0,0,0,0);
		resultVector.add(resource);
		resultMap.put(canoname, resource);
	}
	
	private void parseConnection(String txt) {
		// checking if line is empty
		if (txt.indexOf("->") == -1) {
			return;
		}
		
		// split the line into source name, relation type and target name
		int firstSeq = txt.indexOf("->");
		int secondSeq = txt.indexOf("->", firstSeq+1);
		String firstName = txt.substring(0, firstSeq).trim();
		String type = txt.substring(firstSeq+2, secondSeq).trim();
		String secondName = txt.substring(secondSeq+2).trim();
		
		// Set connections - check if resources already exists
		DogmaResource first = resultMap.get(DogmaLib.canonize(firstName));
		DogmaResource second = resultMap.get(DogmaLib.canonize(secondName));
		
		// If either doesnt exist, create them
		if (first == null) 
		{
			Date now = new Date();
			resource = new DogmaResource(firstName, DogmaLib.canonize(firstName), firstName, 
										"resource", "unknown", now, now, now, "qdUpdateParser", 42);
			this.resultVector.add(resource);
			resultMap.put(DogmaLib.canonize(firstName),resource);
			first = resource;
		} 
		if (second == null)
		{
			Date now = new Date();
			resource = new DogmaResource(secondName, DogmaLib.canonize(secondName), secondName, 
					"resource", "unknown", now, now, now, "qdUpdateParser", 42);
			this.resultVector.add(resource);
			this.resultMap.put(DogmaLib.canonize(secondName),resource);
			second = resource;
		}
		
		// Update the connection counters of both resources
		first.setAttribute("connectionsFrom", first.getAttributeValueAsInt("connectionsFrom")+1);
		second.setAttribute("connectionsTo", second.getAttributeValueAsInt("connectionsTo")+1);
		first.setAttribute("connectionsTotal", first.getAttributeValueAsInt("connectionsTotal")+1);
		second.setAttribute("connectionsTotal", second.getAttributeValueAsInt("connectionsTotal")+1);
		connection = new DogmaConnection(first, second, type);
	}
	
	private void parseUri(String txt) { 
		// checking if line is empty
		if (txt.indexOf(":") == -1) {
			return;
		}
		
		// split the line into resource name and uri
		int seq = txt.indexOf(":");
		String name = txt.substring(0, seq).trim();
		String uri = txt.substring(seq+1).trim();
		
		// Should put URI to the Resource
		DogmaURI d = new DogmaURI(uri, name);
		resource = resultMap.get(DogmaLib.canonize(name));
		if (resource != null) 
		{
			resource.addUri(d);
		}
	}
	
	/**
	 * A method to add contents of resource Vector to the ResourceBase.
	 */
	public void saveToResourceBase(ResourceBase base) {
		if (this.resultVector == null || this.resultVector.size() == 0) {
			System.out.println("Nothing to save.");
			return;
		}
		if (base == null) {
			System.out.println("Given resourcebase is not initiated.");
			return;
		}
		for (int i = 0; i < this.resultVector.size(); i++) {
			DogmaResource dr = this.resultVector.get(i);
			base.addResource(dr);
		}
		
		// then add the URIs and connections of each resource
		for (int i = 0; i < this.resultVector.size(); i++) {
			DogmaResource dr = this.resultVector.get(i);
			Vector<DogmaURI> duv = dr.getUris();
			Vector<DogmaConnection> dcv = dr.getConnections();
			for (int j = 0; j < duv.size(); j++) {
				DogmaURI du = duv.get(j);
				base.addURI(du);
			}
			for (int j = 0; j < dcv.size(); j++) {
				DogmaConnection dc = dcv.get(j);
				base.addConnection(dc);
			}
		}	
	}
}
