/*
 * Plain stand-in for GUESS (com.hp.hpl.guess), a whole graph-visualisation program that no
 * package registry serves here. Written for Dogma from its own calls, not GUESS itself: its
 * window lists the nodes and edges of the graph instead of drawing them.
 */
package com.hp.hpl.guess.ui;

/**
 * The status line; the stand-in has none in its window and prints errors instead.
 */
public class StatusBar {

	public static void setErrorStatus(String status) {
		System.err.println("Graph: " + status);
	}
}
