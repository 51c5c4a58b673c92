/*
 * Supplies a sorted KTable model whose cells hold resource attribute values as strings, under one
 * header row of attribute names. Data lives column-major in resourceData[col][row]; row 0 holds
 * names, and row n holds the resource at index n-1 of currentResources, which getResourceOnRow
 * relies on. Cells are read-only: the editor is null and writes are ignored.
 */
package org.cyrimex.dogma.gui;

import de.kupzog.ktable.KTableCellEditor;
import de.kupzog.ktable.KTableCellRenderer;
import de.kupzog.ktable.KTableSortedModel;
import de.kupzog.ktable.renderers.DefaultCellRenderer;
import de.kupzog.ktable.renderers.FixedCellRenderer;

import java.util.Arrays;
import java.util.Vector;

import org.eclipse.swt.graphics.Point;
import org.cyrimex.dogma.DogmaResource;

public class DogmaResourceTable extends KTableSortedModel {
	private Vector<DogmaResource> currentResources = new Vector<DogmaResource>();
	
	private String[][] resourceData;
	private int[] columnWidthOnHide;
	/**
	 * Column order comes from the attribute list; the no-argument constructor sorts it, the
	 * resource constructor keeps the order as returned.
	 */
	private String[] columnNames = DogmaResource.getAttributeList(); 
	Point size;
	//Fixed cell renderer that we re-use
	private KTableCellRenderer m_FixedRenderer = new FixedCellRenderer(88);

	//Default cell renderer that we re-use
	private KTableCellRenderer m_DefaultRenderer = new DefaultCellRenderer(0);
	

	/**
	 * Fills 250 rows of placeholder text: the header row plus cells made from the row index
	 * followed by the column index, so row 3, column 1 holds "31". currentResources stays empty
	 * here.
	 */
	public DogmaResourceTable() {
		int rowCount = 250;
		
		//The Contents of the table are stored here
		Arrays.sort(columnNames);
		resourceData = new String[columnNames.length][rowCount];
		columnWidthOnHide = new int[columnNames.length];
		
		
		for (int i = 0; i < columnNames.length; i++) {
			columnWidthOnHide[i] = 0;
			resourceData[i][0] = columnNames[i];
		}
		
		for (int i = 1; i < rowCount; i++) {
			for (int j = 0; j < columnNames.length; j++) {
				resourceData[j][i] = String.valueOf(i).concat(String.valueOf(j));
			}
		}

		initialize();
	}

	public DogmaResourceTable(Vector<DogmaResource> resources) {
		if (resources == null) {
			resources = new Vector<DogmaResource>();
		}
		currentResources = resources;
		// One extra row for the header; a null or empty input yields a table with just the header
		// row.
		resourceData = new String[columnNames.length][resources.size()+1];
		columnWidthOnHide = new int[columnNames.length];
		
		// Data is stored as resourceData[x][y]
		// NB x = column number, y = row number
		
		// Set fixed row names
		for (int i = 0; i < columnNames.length; i++) {
			resourceData[i][0] = columnNames[i];
			columnWidthOnHide[i] = 0;
		}
		if (resources == null || resources.size() == 0) {
			
		} else {
			for (int i = 1; i <= resources.size(); i++) {
				for (int j = 0; j < columnNames.length; j++) {
					String tmp = resources.get(i-1).attributeToString(columnNames[j]);
					// Missing attributes become empty strings, so every data cell is non-null.
					if (tmp == null) {
						tmp = "";
					}
					resourceData[j][i] = tmp;
				}
			}
		}
		

		initialize();
	}
	
	public int searchResource(String[] searchField){
		
		int resourceRow = 0;
		return resourceRow;
	}

	
	/**
	 * Unlike doGetContentAt, out-of-range indices and null cells both give an empty string.
	 */
	public String getItem(int col, int row) {
		String returnString;
		
		try {
			returnString =  resourceData[col][row];
			if (returnString == null) {
				returnString = "";
			}
		} catch (Exception e) {
			returnString = "";
		}
		
		return returnString;
	}
	
	public Object doGetContentAt(int col, int row) {
		String c = null;
		try {
			c = resourceData[col][row];
		} catch (Exception e) {
			c = e.getMessage();
		}
		return c;
	}
	
	public KTableCellRenderer doGetCellRenderer(int col, int row) {
		// The header row uses the fixed renderer, every other cell the default one.
		if(isHeaderCell(col, row))
			return m_FixedRenderer;
		return m_DefaultRenderer;
	}

	public KTableCellEditor doGetCellEditor(int col, int row) {
		return null;
	}
	
	public void doSetContentAt(int col, int row, Object value) {
		//No changes are stored to the table
	}
	public Point doBelongsToCell(int col, int row) {
     return new Point(col, row);
 }


	public int getInitialColumnWidth(int column) {
		return 125;
	}

	public int getInitialRowHeight(int row) {
		return 18;
	}
 
	public int getInitialRowHeight() {
		return 18;
	}
 
	
	public int doGetRowCount() {
		// Row count includes the header row and is taken from the first column's length, so this
		// assumes at least one attribute column.
		return resourceData[0].length;
	}

	public int doGetColumnCount() {
		return columnNames.length;
	}

	public int getFixedHeaderRowCount() {
		return 1;
	}

	public int getFixedHeaderColumnCount() {
		return 0;
	}

	public int getFixedSelectableRowCount() {
		return 0;
	}

	public int getFixedSelectableColumnCount() {
		return 0;
	}

	public boolean isColumnResizable(int col) {
		return true;
	}

	public int getInitialFirstRowHeight() {
		return 22;
	}

	public boolean isRowResizable(int row) {
		return true;
	}

	public int getRowHeightMinimum() {
		return 18;
	}

	public String doGetTooltipAt(int col, int row) {
		return "";
	}
	
	public DogmaResource getResourceOnRow(int row) {
		// Expects a model row index: row 1 maps to the first resource, and row 0 is the header.
		return currentResources.get(row-1);
	}
	
	public Vector<DogmaResource> getTableContents() {
		// Returns the same vector passed to the constructor, not a copy.
		return this.currentResources;
	}
}
