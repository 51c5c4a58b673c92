package org.cyrimex.dogma.gui;

import java.util.Vector;

import org.cyrimex.dogma.DogmaResource;

/**
 * DogmaMain implements both hooks by forwarding to its URI component and its resource table
 * component.
 */
public abstract class DogmaCore {
	/**
	 * This method populates a URI-component that corresponds to a certain reference space, typically shown in the
	 * upper right panel in Dogma.
	 * 
	 * @param resource DogmaResource whose URIs are shown in the URI-component
	 */
	public abstract void setUriComponentContent(DogmaResource resource);
	
	/**
	 * This method populates the resource table corresponding to a certain resource base
	 * 
	 * @param resources Vector filled with DogmaResources to be displayed in the resource table, typically the last view
	 */
	public abstract void setResourceTableContent(Vector<DogmaResource> resources);
}
