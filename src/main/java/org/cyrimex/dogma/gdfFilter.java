/*
 * Accepts file names ending in gdf, ignoring case, for directory listings.
 */
package org.cyrimex.dogma;

import java.io.File;
import java.io.FilenameFilter;

class gdfFilter implements FilenameFilter {
	public boolean accept(File dir, String name) {
		return name.toLowerCase().endsWith("gdf");
	}
}
