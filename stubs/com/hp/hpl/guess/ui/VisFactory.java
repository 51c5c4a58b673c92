/*
 * Plain stand-in for GUESS (com.hp.hpl.guess), a whole graph-visualisation program that no
 * package registry serves here. Written for Dogma from its own calls, not GUESS itself: its
 * window lists the nodes and edges of the graph instead of drawing them.
 */
package com.hp.hpl.guess.ui;

/**
 * Settings of the graph's drawing. The stand-in lists every edge from its first node to its
 * second, so whether edges are directed changes nothing.
 */
public class VisFactory {

	private static VisFactory factory = new VisFactory();

	public static VisFactory getFactory() {
		return factory;
	}

	public void setDirected(boolean directed) {
	}
}
