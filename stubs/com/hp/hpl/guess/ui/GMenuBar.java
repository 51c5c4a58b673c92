/*
 * Plain stand-in for GUESS (com.hp.hpl.guess), a whole graph-visualisation program that no
 * package registry serves here. Written for Dogma from its own calls, not GUESS itself: its
 * window lists the nodes and edges of the graph instead of drawing them.
 */
package com.hp.hpl.guess.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import com.hp.hpl.guess.Guess;

/**
 * The graph window's menu bar: a File menu whose last item, Exit, shuts Guess down.
 */
public class GMenuBar extends JMenuBar {

	private static final long serialVersionUID = 1L;

	public GMenuBar() {
		JMenu file = new JMenu("File");
		JMenuItem exit = new JMenuItem("Exit");
		exit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Guess.shutdown();
			}
		});
		file.add(exit);
		add(file);
	}
}
