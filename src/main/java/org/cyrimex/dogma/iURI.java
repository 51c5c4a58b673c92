/*
 * Exposes a URI string and its owning resource's canoname, and allows setting its type.
 */
package org.cyrimex.dogma;

public interface iURI {
	
	public String getUristring();
	public String getResourcecanoname();
	public void setType(String type);
	
}
