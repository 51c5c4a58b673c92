package org.cyrimex.dogma;

import java.io.File;

/**
 * 
 * Library class contains only one method, doCleanUp().
 * doCleanUp() deletes all created temporary gdf files.
 * 
 *
 */

public class Library {
	
	/**
	 * path is joined to each file name with no separator, so it must end with one. A failed
	 * deletion is only printed, never thrown.
	 */
	public static void doCleanUp(String path){
	
		gdfFilter filter = new gdfFilter();
			
		File dir = new File(path); // make sure we have correct directory!
		
		// list of files to be deleted
		String[] list = dir.list(filter);
		
		// if no directory or no files to delete, do nothing
		if (list == null || list.length == 0) return;
		
		// if files available, delete them
		for(int i = 0; i < list.length; i++) {
			
			File file = new File(path+list[i]);
						
			boolean isdeleted = file.delete();
			
			System.out.print(file);
			System.out.println(" deleted " + isdeleted);		
		}
	}
}
