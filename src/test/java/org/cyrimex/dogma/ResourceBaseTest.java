package org.cyrimex.dogma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class ResourceBaseTest {

	/**
	 * A second existing tag is linked to a tagged resource, a search by tag gives each tagged
	 * resource once, and the last view still loads when one of its resources was cleaned up.
	 */
	@Test
	public void tagsAndLastView() throws Exception {
		ResourceBase base = TestFolder.importDump();
		base.getTagId("old");
		base.getTagId("new");
		DogmaResource acme = base.getResource("ACME");
		acme.addTag("old");
		base.addTag(acme);
		acme.addTag("new");
		base.addTag(acme);
		assertTrue(base.getResource("ACME").getTags().contains("new"));

		Vector<DogmaResource> view = new Vector<DogmaResource>();
		view.add(base.getResource("SMITH J"));
		view.add(acme);
		base.addTag(view, "new");
		assertEquals(2, base.sqlQuery(SQLHandler.searchByTag("new")).size());

		base.simpleQuery("INSERT INTO resources(canoname) VALUES ('')");
		DogmaResource blank = new DogmaResource();
		blank.setAttribute("canoname", "");
		view.add(blank);
		base.addLastView(view);
		base.doCleanUp();
		assertEquals(2, base.getLastView().size());
		base.close();
	}

	/**
	 * Counts refreshed once after a reference is added add up, and a connection lookup with
	 * fields left unset runs and filters by key.
	 */
	@Test
	public void countsAndLookups() throws Exception {
		ResourceBase base = TestFolder.importDump();
		base.addConnection(new DogmaConnection("SMITH J", "Person", "TASTING WHISKEY", "Article", "reads"));
		base.updateConnectionCount();
		assertEquals(1, base.sqlQuery("SELECT count(id) FROM resources WHERE canoname = 'SMITH J' AND connectionstotal = 2").get(0));

		assertEquals(1, base.sqlQuery(SQLHandler.connectionToQuery(new DogmaConnection("SMITH J", "Person", "ACME", null, "works at"))).size());
		assertEquals(0, base.sqlQuery(SQLHandler.connectionToQuery(new DogmaConnection(null, null, null, null, "works at"))).size());
		base.close();
	}
}
