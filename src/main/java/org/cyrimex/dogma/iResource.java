package org.cyrimex.dogma;

import java.util.Date;

/**
 * The iResource interface, providing a contract for reading and manipulating iResources in the
 * DogmaServerSide.
 */
public interface iResource {

	public String getType();
	public void setCreated(Date date);
	public void setName(String name);
	public void setSource(String source);
	public String getCanoname();
	public void setAdded(Date date);
	/**
	 * The flag tells whether the edge is added as outgoing from this resource.
	 */
	public void addConnection(boolean outgoing,iConnection edge);
	public void changeUris(int uris);
}
