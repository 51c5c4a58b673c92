/*
 * Stand-in for KTable (de.kupzog.ktable), which no package registry serves here: a small
 * replacement written for Dogma from its own calls, not the original library.
 */
package de.kupzog.ktable;

/**
 * Told by a KTable when a body cell is double-clicked; does nothing until extended.
 */
public class KTableCellDoubleClickAdapter {

	public void cellDoubleClicked(int col, int row, int statemask) {
	}
}
