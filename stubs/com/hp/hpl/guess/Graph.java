/*
 * Plain stand-in for GUESS (com.hp.hpl.guess), a whole graph-visualisation program that no
 * package registry serves here. Written for Dogma from its own calls, not GUESS itself: its
 * window lists the nodes and edges of the graph instead of drawing them.
 */
package com.hp.hpl.guess;

import java.util.Vector;

/**
 * The nodes and directed edges shown in the window.
 */
public class Graph {

	private Vector<Node> nodes = new Vector<Node>();
	private Vector<DirectedEdge> edges = new Vector<DirectedEdge>();

	public Node addNode(String name) {
		Node node = new Node(name);
		nodes.add(node);
		Guess.changed();
		return node;
	}

	/**
	 * @return The node of that name, or null.
	 */
	public Node getNodeByName(String name) {
		for (Node node : nodes.toArray(new Node[0])) {
			if (node.name.equals(name)) {
				return node;
			}
		}
		return null;
	}

	public DirectedEdge addDirectedEdge(Node from, Node to) {
		DirectedEdge edge = new DirectedEdge(from, to);
		edges.add(edge);
		Guess.changed();
		return edge;
	}

	/**
	 * Lays the graph out; the stand-in's lists need no layout, so it only redraws them.
	 */
	public void gemLayout() {
		Guess.changed();
	}

	Vector<GraphElement> visible(boolean wantEdges) {
		Vector<GraphElement> result = new Vector<GraphElement>();
		GraphElement[] elements = wantEdges ? edges.toArray(new GraphElement[0]) : nodes.toArray(new GraphElement[0]);
		for (GraphElement element : elements) {
			if (element.visible) {
				result.add(element);
			}
		}
		return result;
	}
}
