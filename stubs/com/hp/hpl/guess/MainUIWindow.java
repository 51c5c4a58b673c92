/*
 * Plain stand-in for GUESS (com.hp.hpl.guess), a whole graph-visualisation program that no
 * package registry serves here. Written for Dogma from its own calls, not GUESS itself: its
 * window lists the nodes and edges of the graph instead of drawing them.
 */
package com.hp.hpl.guess;

import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import com.hp.hpl.guess.ui.GMenuBar;

/**
 * The graph window: the visible nodes on the left, the visible edges on the right. A click on a
 * node is handed to the scripts through Guess.
 */
public class MainUIWindow extends JFrame {

	private static final long serialVersionUID = 1L;

	private Graph graph;
	private GMenuBar menuBar = new GMenuBar();
	private JList<GraphElement> nodeList = new JList<GraphElement>();
	private JList<GraphElement> edgeList = new JList<GraphElement>();

	MainUIWindow(Graph graph) {
		super("Graph");
		this.graph = graph;
		setJMenuBar(menuBar);
		getContentPane().setLayout(new GridLayout(1, 2));
		getContentPane().add(new JScrollPane(nodeList));
		getContentPane().add(new JScrollPane(edgeList));
		nodeList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int index = nodeList.locationToIndex(e.getPoint());
				if (index >= 0) {
					Guess.nodeClicked((Node) nodeList.getModel().getElementAt(index));
				}
			}
		});
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setSize(700, 400);
		refresh();
	}

	public GMenuBar getGMenuBar() {
		return menuBar;
	}

	/**
	 * Brings the window to the middle of the screen and to the front.
	 */
	public void center() {
		setLocationRelativeTo(null);
		toFront();
	}

	void refresh() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				nodeList.setListData(graph.visible(false));
				edgeList.setListData(graph.visible(true));
			}
		});
	}
}
