package org.cyrimex.dogma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import org.junit.Test;

public class DogmaQDUpdateParserTest {

	@Test
	public void readsResourcesConnectionsAndUrisByCanoname() throws Exception {
		TestFolder.prepare();
		DogmaQDUpdateParser parser = new DogmaQDUpdateParser();
		parser.parseTXT("dump.txt");
		HashMap<String, DogmaResource> byCanoname = new HashMap<String, DogmaResource>();
		for (DogmaResource r : parser.getResultVector()) {
			byCanoname.put(r.getCanoname(), r);
		}

		assertEquals(4, byCanoname.size());
		DogmaResource smith = byCanoname.get("SMITH J");
		assertEquals("John Smith", smith.getName());
		assertEquals("actor", smith.getResourceClass());
		assertEquals("newsfeed", smith.getSource());
		assertEquals("Website", smith.getUris().get(0).getAttribute("Type"));
		assertEquals("resource", byCanoname.get("TASTING WHISKEY").getResourceClass());
		// A connection to a name missing from the resource table makes an unknown resource.
		assertEquals("unknown", byCanoname.get("ACME LABS").getType());
		assertTrue(byCanoname.get("ACME").hasConnection("ACME_owns_ACME LABS"));
		assertTrue(byCanoname.get("ACME").hasUri("mailto:info@acme.example"));
		// The connection counters count each connection at its from end and its to end.
		assertEquals(1, smith.getFromAmount());
		assertEquals(0, smith.getToAmount());
		assertEquals(2, byCanoname.get("ACME").getFromAmount());
		assertEquals(1, byCanoname.get("ACME").getToAmount());
	}

	@Test
	public void aFileLackingASectionIsNotRead() throws Exception {
		Files.write(Paths.get("partial.txt"), "resourceTable\nPerson: John Smith\nuriTable\n".getBytes());
		DogmaQDUpdateParser parser = new DogmaQDUpdateParser();
		parser.parseTXT("partial.txt");
		assertEquals(0, parser.getResultVector().size());
	}
}
