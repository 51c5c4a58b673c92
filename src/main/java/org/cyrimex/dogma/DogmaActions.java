package org.cyrimex.dogma;

import java.util.Vector;

/**
 * <p>DogmaActions is a class for passing interaction events on to the event log.<br>
 * <p>The class is informed about the interaction via simple notify messages, which<br>
 * <p>are then passed to the DogmaLog.
 */

public class DogmaActions {
	/**
	 * <p>log is the DogmaLog storing the interaction data.
	 */
	static DogmaLog log = DogmaLog.getInstance();
	
	/**
	 * <p>Informs the class about a query result. Does nothing yet.
	 */	
	public static void onQueryResult(Vector<DogmaResource> resultSet){
		
	}
	
	/**
	 * <p>Informs the class that the attribute "description" of the given resource is updated. Does nothing yet.
	 */	
	public static void onResourceAttributeUpdate(DogmaResource r, String description){
	
	}
	/**
	 * <p>Informs the event store that user has opened given resource to formview
	 */
	
	public static void onResourceOpenInFormView(DogmaResource r){
		// Each event is stored in the shared DogmaLog with a fixed text.
		log.addEvent(r, "Opened in formview.");
	}
	/**
	 * <p>Informs that the resource given as parameter was selected.
	 */
	
	public static void onResourceSelection(DogmaResource r){
		log.addEvent(r, "Selected in resourcebrowser.");
	}
	
	/**
	 * <p>Informs that each given resource has been added to a new subset.
	 */
	
	public static void onResourceSubSetAdd(Vector<DogmaResource> subset){
		// Logs one event per resource, in vector order.
		for(int i = 0; i < subset.size(); i++){
			onResourceSubSetAdd(subset.get(i));
		}
	}
	
	/**
	 * <p>Informs that given resource has been added to a new subset.
	 */
	public static void onResourceSubSetAdd(DogmaResource r){
		log.addEvent(r, "Added to a new subset.");
	}
	/**
	 * <p>Informs that user has opened a URI belonging to the resource.
	 */
	
	public static void onResourceURIOpen(DogmaResource r, String uri){
		// The URI is placed in quotes inside the event text.
		log.addEvent(r, "URI \""+uri+"\" belonging to the resource opened.");
	}
	
}
