/*
 * Test helper for the graph window. It finds the window's JList widgets by walking its Swing
 * component tree, then reads or clicks them on the Swing event thread. It also lists the graph
 * files left in the working folder.
 */
package org.cyrimex.dogma;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import com.hp.hpl.guess.Guess;

/**
 * Reads and clicks the lists of the graph window: its nodes (0) and its edges (1).
 */
public class GraphWindow {

	/**
	 * The walk is depth first, so lists come back in component order; that order makes index 0 the
	 * nodes and 1 the edges.
	 */
	static Vector<JList<?>> lists(Container root) {
		Vector<JList<?>> found = new Vector<JList<?>>();
		for (Component c : root.getComponents()) {
			if (c instanceof JList) {
				found.add((JList<?>) c);
			} else if (c instanceof Container) {
				found.addAll(lists((Container) c));
			}
		}
		return found;
	}

	/**
	 * The items listed, once the window has caught up with the graph.
	 */
	public static String listed(int list) throws Exception {
		// Filled on the event thread and read only after invokeAndWait has waited for the run to
		// finish.
		final Vector<String> items = new Vector<String>();
		final JList<?> shown = lists(Guess.getMainUIWindow().getContentPane()).get(list);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (int i = 0; i < shown.getModel().getSize(); i++) {
					items.add(shown.getModel().getElementAt(i).toString());
				}
			}
		});
		return items.toString();
	}

	public static void clickNode(final String label) throws Exception {
		final JList<?> nodes = lists(Guess.getMainUIWindow().getContentPane()).get(0);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (int i = 0; i < nodes.getModel().getSize(); i++) {
					if (label.equals(nodes.getModel().getElementAt(i).toString())) {
						java.awt.Point p = nodes.indexToLocation(i);
						// A single click two pixels inside the corner of the row; every row with
						// that label gets one.
						nodes.dispatchEvent(new MouseEvent(nodes, MouseEvent.MOUSE_CLICKED, 0, 0, p.x + 2, p.y + 2, 1, false));
					}
				}
			}
		});
	}

	public static String[] graphFiles() {
		// Names in the working folder that gdfFilter accepts.
		return new java.io.File(".").list(new gdfFilter());
	}
}
