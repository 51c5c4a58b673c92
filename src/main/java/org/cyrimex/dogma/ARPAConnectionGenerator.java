/*
 * Builds random test data: resources given a random number as every attribute, each with a random
 * list of URIs, then linked by DogmaConnection objects chosen at random or in a ring. The
 * connection methods change the given resources in place, because the DogmaConnection constructor
 * registers each connection with both its resources, and they return the same vector. The print
 * methods read those registered connections back.
 */
package org.cyrimex.dogma;

import java.util.Random;
import java.util.Vector;

public class ARPAConnectionGenerator {

    private static final String[] connectionTypes =  { 
	"works at", 
	"salutes",
	"hails",
	"kills",
	"loves",
	"hates",
	"defines",
	"writes to",
	"lives in",
	"abuses",
	"defiles",
	"desecrates"
    };


    public static Vector<DogmaResource> createRandomResources(){

	Vector<DogmaResource> vec = getResourceVectorWithUris();
	return createRandomConnections(vec);
    }

    public static Vector<DogmaResource> createRandomConnections(Vector<DogmaResource> res) {
	if(res == null || res.size() == 0){
	    return res;
	}
	// Marks the indexes already taken as targets for the current resource; cleared for each
	// resource so targets never repeat within one resource.
	int[] usedConnections = new int[res.size()];
	Random rand = new Random();
	DogmaResource dr = null;
	DogmaResource randomPoint = null;

	for(int i = 0; i < res.size(); i++){

	    // reinitialise the used connections
	    for(int j = 0; j < usedConnections.length; j++){
		usedConnections[j] = 0;
	    }
	    // a resource is never connected to itself
	    usedConnections[i] = 1;

	    dr = res.get(i);
	    if(dr != null){
		// Ranges from 0 to size-1, so a free index always remains: with 3 resources and 2
		// connections, the first draw skips i and the second skips i and the first target.
		int connectionsPerResource = rand.nextInt(res.size());
		System.out.println(connectionsPerResource + " random connections in " + dr.getCanoname());
		for(int j = 0; j < connectionsPerResource; j++){
		    // Keeps drawing indexes until it finds one not yet used; randomPoint is reset to null
		    // below so each connection draws anew.
		    while(randomPoint == null){
			int rp = rand.nextInt(res.size());
			if(usedConnections[rp] != 1){
			    randomPoint = res.get(rp);
			    usedConnections[rp] = 1;
			}
		    }
		    String cType = connectionTypes[rand.nextInt(connectionTypes.length)];
		    new DogmaConnection(dr, randomPoint, cType);
		    randomPoint = null;
		}
	    }
	}
	return res;
    }

    public static Vector<DogmaResource> createStraightConnections(Vector<DogmaResource> res) {
	if(res == null || res.size() == 0){
	    return res;
	}

	Random rand = new Random();
	int next = 0;
	String cType = "";

	for(int i = 0; i < res.size(); i++ ) {
	    // Links each resource to the next and the last back to the first: with 3 resources, 0→1,
	    // 1→2, 2→0; a single resource is linked to itself.
	    next = i+1;
	    cType = connectionTypes[rand.nextInt(connectionTypes.length)];
	    if(next == res.size()){
		next = 0;
	    }
	    // The constructor registers the connection with both resources.
	    new DogmaConnection(res.get(i), res.get(next), cType);
	}
	return res;
    }


    public static void printConnections(Vector<DogmaResource> res) {

	Vector<DogmaConnection> ic = null;
	for(int i = 0; i < res.size(); i++ ) {
	    ic = res.get(i).getConnections();
	    System.out.print(res.get(i).getCanoname() + ":\t");
	    for(int j = 0; j < ic.size(); j++){
		System.out.print(ic.get(j).getFromcanoname() + " -> " + ic.get(j).getTocanoname() + "\t");
	    }
	    System.out.println("");
	}
    }

    public static void printOnlyOutConnections(Vector<DogmaResource> res) {

	Vector<DogmaConnection> ic = null;
	for(int i = 0; i < res.size(); i++ ) {
	    ic = res.get(i).getConnections();
	    System.out.print(res.get(i).getCanoname() + ":\t");
	    for(int j = 0; j < ic.size(); j++){
		// Keeps only connections where this resource is the from end.
		if(ic.get(j).getFromcanoname().equals(res.get(i).getCanoname())){
		    System.out.print(ic.get(j).getFromcanoname() + " -> " + ic.get(j).getTocanoname() + "\t");
		}
	    }
	    System.out.println("");
	}
    }

    public static DogmaResource getResource(){
		
	DogmaResource r = new DogmaResource();
	
	String[] rAttr = DogmaResource.getAttributeList();
	// One random number from 0 to 999999 is used for every attribute, so two resources can get the
	// same name.
	int name = (int)(Math.random()*1000000);
	for(int i = 0; i < rAttr.length; i++){
	    r.setAttribute(rAttr[i], name);
	}
		
	return r;
    }

    public static Vector<DogmaResource> getResourceVector(){
	Vector<DogmaResource> v = new Vector<DogmaResource>();
		
	// The bound is recomputed with a new random number on each pass, so the count is random and
	// stops at the first draw not above i.
	for(int i = 0; i < (Math.random() * 2500); i++){
	    v.add(getResource());
	}
		
	return v;
    }
	
    public static DogmaURI getURI(){
	DogmaURI d = new DogmaURI("http://www.research.example");
		
	String[] attr = DogmaURI.getAttributeList();
	// Every attribute of the URI gets the same value, "DogmaURI " followed by a number from 0 to
	// 19.
	String attrValue = "DogmaURI " + ((int)(Math.random() * 20));
		
	for(int i = 0; i < attr.length; i++){
	    d.setAttribute(attr[i], attrValue);
	}
	return d;
    }
	
    public static Vector<DogmaURI> getURIVector(){
	Vector<DogmaURI> v = new Vector<DogmaURI>();
		
	for(int i = 0; i < (Math.random() * 7); i++){
	    v.add(getURI());
	}
		
	return v;
    }
	
	
    public static Vector<DogmaResource> getResourceVectorWithUris(){
	Vector<DogmaResource> v = new Vector<DogmaResource>();
	DogmaResource d;
		
	for(int i = 0; i < (Math.random() * 300); i++){
	    d = getResource();
	    d.setUris(getURIVector());
	    v.add(d);
	}
		
	return v;
    }
	
    public static DogmaResource getResourceWithUris(){
	DogmaResource d = getResource();
	d.setUris(getURIVector());
	return d;
    }

}
