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
		assertEquals("resource", byCanoname.get("ACME LABS").getResourceClass());
		assertTrue(byCanoname.get("ACME").hasConnection("ACME_owns_ACME LABS"));
		assertTrue(byCanoname.get("ACME").hasUri("mailto:info@acme.example"));
		// The connection counters count each connection at its from end and its to end.
		assertEquals(1, smith.getFromAmount());
		assertEquals(0, smith.getToAmount());
		assertEquals(2, byCanoname.get("ACME").getFromAmount());
		assertEquals(1, byCanoname.get("ACME").getToAmount());
	}

	/**
	 * Connection and URI lines find resources by the canoname of the name they give; a channel
	 * line inside a section is no resource, and a file's channel does not carry over to the next.
	 */
	@Test
	public void namesAreCanonizedAndChannelsBelongToTheirFile() throws Exception {
		TestFolder.prepare();
		new DogmaQDUpdateParser().parseTXT("dump.txt");
		Files.write(Paths.get("names.txt"), ("resourceTable\nPerson: John Smith\nupdating channel: wire\n"
				+ "Organization: Acme Inc.\nconnectionTable\nSmith J -> works at -> ACME INC.\n"
				+ "uriTable\nAcme Inc.: info@acme.example\n").getBytes());
		DogmaQDUpdateParser parser = new DogmaQDUpdateParser();
		parser.parseTXT("names.txt");
		assertEquals(2, parser.getResultVector().size());
		DogmaResource smith = parser.getResultVector().get(0);
		DogmaResource acme = parser.getResultVector().get(1);
		assertEquals("unknown", smith.getSource());
		assertEquals("wire", acme.getSource());
		assertTrue(smith.hasConnection("SMITH J_works at_ACME INC"));
		assertEquals(1, acme.getToAmount());
		assertTrue(acme.hasUri("mailto:info@acme.example"));
	}

	@Test
	public void aFileLackingASectionIsNotRead() throws Exception {
		Files.write(Paths.get("partial.txt"), "resourceTable\nPerson: John Smith\nuriTable\n".getBytes());
		DogmaQDUpdateParser parser = new DogmaQDUpdateParser();
		parser.parseTXT("partial.txt");
		assertEquals(0, parser.getResultVector().size());
	}
}
