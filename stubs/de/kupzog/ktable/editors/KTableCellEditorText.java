/*
 * Stand-in for KTable (de.kupzog.ktable), which no package registry serves here: a small
 * replacement written for Dogma from its own calls, not the original library.
 */
package de.kupzog.ktable.editors;

import de.kupzog.ktable.KTableCellEditor;

/**
 * A text field over the cell, as KTableCellEditor opens it.
 */
public class KTableCellEditorText extends KTableCellEditor {
}
