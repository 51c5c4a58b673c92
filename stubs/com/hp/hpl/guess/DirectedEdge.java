/*
 * Plain stand-in for GUESS (com.hp.hpl.guess), a whole graph-visualisation program that no
 * package registry serves here. Written for Dogma from its own calls, not GUESS itself: its
 * window lists the nodes and edges of the graph instead of drawing them.
 */
package com.hp.hpl.guess;

/**
 * An edge from node1 to node2, listed with its relationship.
 */
public class DirectedEdge extends GraphElement {

	private Node node1;
	private Node node2;

	DirectedEdge(Node node1, Node node2) {
		this.node1 = node1;
		this.node2 = node2;
		node1.getEdges().add(this);
		node2.getEdges().add(this);
	}

	public Node getNode1() {
		return node1;
	}

	public Node getNode2() {
		return node2;
	}

	public String toString() {
		return node1 + " -> " + attribute("relationship", attribute("label", "")) + " -> " + node2;
	}
}
