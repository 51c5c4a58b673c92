/*
 * Plain stand-in for GUESS (com.hp.hpl.guess), a whole graph-visualisation program that no
 * package registry serves here. Written for Dogma from its own calls, not GUESS itself: its
 * window lists the nodes and edges of the graph instead of drawing them.
 */
package com.hp.hpl.guess;

import org.python.core.Py;
import org.python.core.PyObject;
import org.python.util.PythonInterpreter;

/**
 * The program's entry points: one Jython interpreter, one graph and its window. A script run in
 * the interpreter reacts to a click on a node in the window by defining a function
 * nodeClicked(node).
 */
public class Guess {

	private static PythonInterpreter interpreter;
	private static Graph graph;
	private static MainUIWindow window;
	private static boolean appletMode = false;

	public static synchronized PythonInterpreter getInterpreter() {
		if (interpreter == null) {
			interpreter = new PythonInterpreter();
		}
		return interpreter;
	}

	/**
	 * The graph that is loaded, a new empty one after shutdown.
	 */
	public static synchronized Graph getGraph() {
		if (graph == null) {
			graph = new Graph();
		}
		return graph;
	}

	/**
	 * The stand-in's window needs no set-up before init.
	 */
	public static void configureUI() {
	}

	/**
	 * Opens the window on the graph loaded so far. The arguments are not used by the stand-in.
	 */
	public static void init(int mode, boolean ui, boolean console) {
		window = new MainUIWindow(getGraph());
		window.setVisible(true);
	}

	public static MainUIWindow getMainUIWindow() {
		return window;
	}

	public static MainUIWindow getFrame() {
		return window;
	}

	/**
	 * In applet mode shutdown leaves the process running. The applet itself is not used.
	 */
	public static void setAppletMode(boolean mode, Object applet) {
		appletMode = mode;
	}

	/**
	 * Closes the window and drops the graph; outside applet mode it also ends the process.
	 */
	public static void shutdown() {
		if (window != null) {
			window.dispose();
			window = null;
		}
		synchronized (Guess.class) {
			graph = null;
		}
		if (!appletMode) {
			System.exit(0);
		}
	}

	static void changed() {
		if (window != null) {
			window.refresh();
		}
	}

	static void nodeClicked(Node node) {
		PyObject handler = getInterpreter().get("nodeClicked");
		if (handler != null) {
			handler.__call__(Py.java2py(node));
		}
	}
}
