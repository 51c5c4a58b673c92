package org.cyrimex.dogma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class DogmaResourceTest {

	/**
	 * A connection of a new type to a known neighbour is added beside the old one; one of the
	 * same type replaces it.
	 */
	@Test
	public void updateConnectionKeepsConnectionsOfOtherTypes() {
		DogmaResource a = new DogmaResource();
		a.setCanoname("A");
		a.updateConnection(new DogmaConnection("A", "Person", "B", "Person", "knows"));
		a.updateConnection(new DogmaConnection("B", "Person", "A", "Person", "employs"));
		assertEquals(2, a.getConnections().size());
		DogmaConnection again = new DogmaConnection("A", "Person", "B", "Person", "knows");
		a.updateConnection(again);
		assertEquals(2, a.getConnections().size());
		assertSame(again, a.getConnections().get(0));
	}
}
