/*
 * Keeps an in-memory test list of DogmaResource objects in a static vector, reached through one
 * shared instance. setFakeBase() fills the list with twelve fixed resources. The two connection
 * methods replace the list with whatever ARPAConnectionGenerator returns for it. getResource looks
 * entries up by canoname. The list starts empty, so lookups and connection generation see nothing
 * until setFakeBase is called or a vector is passed in.
 */
package org.cyrimex.dogma;

import java.util.Date;
import java.util.Vector;

/** 
 * Fake Base for testing dogma 
 *
 */

public class FakeBase {
	
	private static FakeBase instance = new FakeBase();
	private FakeBase(){}
	public static FakeBase getInstance(){ return instance; }
		
	// all elements of meta base are set here
	private static Vector<DogmaResource> fakeBase = new Vector<DogmaResource>();
	
	public void setFakeBase(){
		
		// One Date is passed for all three date arguments of every resource, so all twelve carry
		// the same moment.
		Date date = new Date();
		
		DogmaResource d1 = new DogmaResource("Jim Beam", "Jim_Beam", "Jim_Beam", "Actor", "Person", date, date, date, "user input", 1);
		DogmaResource d2 = new DogmaResource("Alko", "Alko_oy", "Alko_oy", "org", "Organization", date, date, date, "user input", 2);
		DogmaResource d3 = new DogmaResource("Tasting Whiskey", "tasting_whiskey", "tasting_whiskey", "artic", "Article", date, date, date, "user input", 3);
		DogmaResource d4 = new DogmaResource("Drugstore", "drugstore-org", "drugstore-org", "org", "Organization", date, date, date, "user input", 4);
		DogmaResource d5 = new DogmaResource("John Smith", "john_smith", "john_smith", "Actor", "Person", date, date, date, "user input", 5);
		DogmaResource d6 = new DogmaResource("Nikki Sixx", "nikki_sixx", "nikki_sixx", "Actor", "Person", date, date, date, "user input", 6);
		DogmaResource d7 = new DogmaResource("Heroin Diaries", "heroin_diaries", "heroin_diaries", "artic", "Article", date, date, date, "user input", 7);
		DogmaResource d8 = new DogmaResource("The Dirt", "the_dirt", "the_dirt", "artic", "Article", date, date, date, "user input", 8);
		DogmaResource d9 = new DogmaResource("Motley Crue", "motley_crue", "motley_crue", "org", "Organization", date, date, date, "user input", 9);
		DogmaResource d10 = new DogmaResource("Mick Mars", "mick_mars", "mick_mars", "Actor", "Person", date, date, date, "user input", 10);
		DogmaResource d11 = new DogmaResource("Vince Neil", "vince_neil", "vince_neil", "Actor", "Person", date, date, date, "user input", 11);
		DogmaResource d12 = new DogmaResource("Tommy Lee", "tommy_lee", "tommy_lee", "Actor", "Person", date, date, date, "user input", 12);
			
		// Entries are appended to whatever the list already holds, so calling this method twice
		// stores each resource twice.
		fakeBase.add(d1);
		fakeBase.add(d2);
		fakeBase.add(d3);
		fakeBase.add(d4);
		fakeBase.add(d5);
		fakeBase.add(d6);
		fakeBase.add(d7);
		fakeBase.add(d8);
		fakeBase.add(d9);
		fakeBase.add(d10);
		fakeBase.add(d11);
		fakeBase.add(d12);		
	}	
	
	
	/**
	 * Unlike the instance method of the same name, this static setter swaps in the caller's own
	 * vector, so later changes to it are seen here too.
	 */
	public static void setFakeBase(Vector<DogmaResource> res){
		fakeBase = res;
	}
	

	public void createStraightConnections(){
		// The generator's return value becomes the shared list and is built from the list as it
		// stands at this call.
		fakeBase = ARPAConnectionGenerator.createStraightConnections(fakeBase);
	}
	
	
	public void createRandomConnections(){
		fakeBase = ARPAConnectionGenerator.createRandomConnections(fakeBase);
	}
	
	
	public DogmaResource getResource(String name) {
		
		// This is a linear scan in which the first resource whose canoname equals name wins. A
		// null name matches nothing, so the method falls through to null.
		for (int i = 0; i < fakeBase.size(); i++) {			
				if (fakeBase.get(i).getCanoname().equals(name)) {
					return fakeBase.get(i);
				}
		}
		
		return null;
		
	}
}
