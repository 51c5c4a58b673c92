package org.cyrimex.dogma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class DataSaverTest {

	/**
	 * The importer run twice on the same dump, each run a process of its own as a user starts
	 * it: both runs succeed and the database holds each resource once, with its connections.
	 */
	@Test
	public void importingADumpTwiceStoresEachResourceOnce() throws Exception {
		TestFolder.prepare();
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		for (int run = 0; run < 2; run++) {
			Process importer = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
					"org.cyrimex.dogma.DataSaver", "dump.txt").inheritIO().start();
			assertEquals(0, importer.waitFor());
		}

		ResourceBase base = ResourceBase.getInstance();
		assertEquals(4, base.sqlQuery("SELECT * FROM resources").size());
		DogmaResource smith = base.getResource("SMITH J");
		assertEquals("Person", smith.getType());
		assertEquals("newsfeed", smith.getSource());
		assertTrue(smith.hasConnection("SMITH J_works at_ACME"));
		assertEquals("unknown", base.getResource("ACME LABS").getType());
		assertTrue(base.getResource("ACME").hasUri("mailto:info@acme.example"));
	}
}
