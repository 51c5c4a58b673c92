/*
 * Plain stand-in for GUESS (com.hp.hpl.guess), a whole graph-visualisation program that no
 * package registry serves here. Written for Dogma from its own calls, not GUESS itself: its
 * window lists the nodes and edges of the graph instead of drawing them.
 */
package com.hp.hpl.guess;

import java.util.Vector;

/**
 * A node of the graph, known by its name and listed by its label.
 */
public class Node extends GraphElement {

	String name;
	private Vector<DirectedEdge> edges = new Vector<DirectedEdge>();

	Node(String name) {
		this.name = name;
	}

	/**
	 * The edges from and to this node.
	 */
	public Vector<DirectedEdge> getEdges() {
		return edges;
	}

	public String toString() {
		return attribute("label", name);
	}
}
