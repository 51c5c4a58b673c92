package org.cyrimex.dogma.gui;

import de.kupzog.ktable.KTable;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.cyrimex.dogma.DogmaResource;

/**
 * Contains useful methods for creation and utilization of tables, ktables etc.
 * 
 */
public class TableLib {

	/**
	 * Creates a table.
	 * 
	 * @param shell
	 *            The parent-shell.
	 * @param columnNames
	 *            Array of strings.
	 * @param values
	 *            Array of array of strings.
	 */
	public static Table createTable(Shell shell, String[] columnNames, String[][] values) {

		Table table = new Table(shell, SWT.MULTI);

		// One column per name, in order; row strings fill these columns by index.
		TableColumn[] columns = new TableColumn[columnNames.length];

		for (int i = 0; i < columnNames.length; i++) {
			columns[i] = new TableColumn(table, SWT.LEFT);
			columns[i].setText(columnNames[i]);
		}
		TableItem[] tableItem = new TableItem[values.length];
		for (int i = 0; i < values.length; i++) {
			tableItem[i] = new TableItem(table, SWT.NONE);
			// Extra strings beyond the column count are not shown; missing ones leave cells empty.
			tableItem[i].setText(values[i]);
		}

		return table;
	}

	/**
	 * Tries to convert a row to a resource.
	 *
	 * @param model The DogmaResourceTable model.
	 * @param row
	 *            The row.
	 * @return The resource on the given row. Null if no resource found.
	 */
	public static DogmaResource rowToResource(DogmaResourceTable model, int row) {

		// Selected row indices are mapped through the model before the resource lookup.
		int modelRow = model.mapRowIndexToModel(row);
		
		return model.getResourceOnRow(modelRow);
	}

	/**
	 * Returns all resources on the selected rows.
	 * 
	 * @param table
	 *            The table.
	 * @param model
	 *            The model of the table.
	 * @return Vector of resources.
	 */
	public static Vector<DogmaResource> getSelectedResources(KTable table, DogmaResourceTable model) {

		Vector<DogmaResource> v = new Vector<DogmaResource>();

		// Returns an empty vector when nothing is selected.
		int[] rows = table.getRowSelection();

		for (int i = 0; i < rows.length; i++) {
			DogmaResource dr = rowToResource(model, rows[i]);
			// Rows with no resource are skipped, so the result can be shorter than the selection.
			if (dr != null) {
				v.add(dr);
			}
		}

		return v;
	}

}
