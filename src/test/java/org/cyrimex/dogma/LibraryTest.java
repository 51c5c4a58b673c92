/*
 * Checks that Library.doCleanUp, given a folder path ending in a separator, deletes a .GDF graph
 * file there and keeps other files.
 */
package org.cyrimex.dogma;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class LibraryTest {

	@Test
	public void cleanUpDeletesOnlyGraphFiles() throws Exception {
		File folder = new File("cleanup");
		folder.mkdirs();
		File graph = new File(folder, "dogmaGraph-1.GDF");
		File other = new File(folder, "notes.txt");
		graph.createNewFile();
		other.createNewFile();

		Library.doCleanUp("cleanup" + File.separator);

		assertFalse(graph.exists());
		assertTrue(other.exists());
	}
}
