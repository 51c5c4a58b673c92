package org.cyrimex.dogma;

/**
 * Interface for the Updater class
 * 
 */
public interface iUpdater {

	public void update();
	/**
	 * Each process method handles one item of the named kind.
	 */
	public void processResource(iResource r);
	public void processConnection(iConnection c);
	public void processUri(iURI u);
}
