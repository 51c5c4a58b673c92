/*
 * Read-only view of a connection's key, type, endpoint canonames and endpoint types.
 */
package org.cyrimex.dogma;

public interface iConnection {

	public String getKey();
	public String getType();
	public String getFromcanoname();
	public String getTocanoname();
	public String getFromtype();
	public String getTotype();
	
}
