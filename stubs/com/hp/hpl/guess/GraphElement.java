/*
 * Plain stand-in for GUESS (com.hp.hpl.guess), a whole graph-visualisation program that no
 * package registry serves here. Written for Dogma from its own calls, not GUESS itself: its
 * window lists the nodes and edges of the graph instead of drawing them.
 */
package com.hp.hpl.guess;

import java.util.HashMap;

/**
 * A node or an edge: named attributes, of which "visible" decides whether the window lists it.
 */
public abstract class GraphElement {

	HashMap<String, Object> attributes = new HashMap<String, Object>();
	boolean visible = true;

	public void __setattr__(String name, Object value) {
		if (name.equals("visible")) {
			visible = Boolean.parseBoolean(String.valueOf(value));
		}
		attributes.put(name, value);
		Guess.changed();
	}

	public void show() {
		visible = true;
		Guess.changed();
	}

	String attribute(String name, String otherwise) {
		Object value = attributes.get(name);
		return value == null ? otherwise : value.toString();
	}
}
