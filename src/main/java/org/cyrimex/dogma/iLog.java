/*
 * Contract for recording a text note against a given resource.
 */
package org.cyrimex.dogma;

interface iLog {

	void addEvent(iResource r, String note);
	
}
