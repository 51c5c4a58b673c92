package org.cyrimex.dogma;

import java.util.Vector;

/**
 * Handler for graph handling.
 */
public interface iDogmaGraphHandler {
	
	/**
	 * Add resources to ResourceBase.
	 * @param r Vector with resources to add.
	 */
	public void addResource(Vector<DogmaResource> r);

	/**
     * Set the resourceBase to the provided one.
     * @param resourceBase The base to set.
     */
    public void setResourceBase(ResourceBase resourceBase);

    public void setGraphWalkDistance(int walkDistance);

}
