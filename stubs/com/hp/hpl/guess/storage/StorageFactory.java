/*
 * Plain stand-in for GUESS (com.hp.hpl.guess), a whole graph-visualisation program that no
 * package registry serves here. Written for Dogma from its own calls, not GUESS itself: its
 * window lists the nodes and edges of the graph instead of drawing them.
 */
package com.hp.hpl.guess.storage;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import com.hp.hpl.guess.Graph;
import com.hp.hpl.guess.GraphElement;
import com.hp.hpl.guess.Guess;

/**
 * Loads graph files into the graph of Guess.
 */
public class StorageFactory {

	/**
	 * The stand-in keeps its graph in memory: there is no database server to start.
	 */
	public static void useDBServer() {
	}

	/**
	 * Reads a GDF file: a "nodedef>" line naming the node columns, then a node a line, and an
	 * "edgedef>" line naming the edge columns, then an edge a line, all separated by commas.
	 * A column's type after its name is ignored; every other column becomes an attribute.
	 */
	public static void loadFromFile(String file) throws IOException {
		Graph graph = Guess.getGraph();
		BufferedReader in = new BufferedReader(new FileReader(file));
		String[] columns = null;
		boolean edges = false;
		String line;
		while ((line = in.readLine()) != null) {
			if (line.startsWith("nodedef>") || line.startsWith("edgedef>")) {
				edges = line.startsWith("edgedef>");
				columns = line.substring("nodedef>".length()).split(",");
				for (int i = 0; i < columns.length; i++) {
					columns[i] = columns[i].trim().split(" ")[0];
				}
			} else if (columns != null && line.trim().length() > 0) {
				String[] values = line.split(",", -1);
				GraphElement element;
				if (edges) {
					element = graph.addDirectedEdge(graph.getNodeByName(values[0]), graph.getNodeByName(values[1]));
				} else {
					element = graph.addNode(values[0]);
				}
				for (int i = edges ? 2 : 1; i < columns.length && i < values.length; i++) {
					element.__setattr__(columns[i], values[i]);
				}
			}
		}
		in.close();
	}
}
