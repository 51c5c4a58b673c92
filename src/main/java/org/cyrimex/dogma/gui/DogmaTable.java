package org.cyrimex.dogma.gui;

import de.kupzog.ktable.KTable;

import org.eclipse.swt.widgets.Composite;

/**
 * The table widget of the search, resource and URI components.
 */
public class DogmaTable extends KTable {

	public DogmaTable(Composite parent, int style) {
		super(parent, style);
	}
}
