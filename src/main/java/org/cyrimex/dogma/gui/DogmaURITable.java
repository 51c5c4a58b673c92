package org.cyrimex.dogma.gui;

import de.kupzog.ktable.KTableCellEditor;
import de.kupzog.ktable.KTableCellRenderer;
import de.kupzog.ktable.KTableSortedModel;
import de.kupzog.ktable.renderers.DefaultCellRenderer;
import de.kupzog.ktable.renderers.FixedCellRenderer;

import java.util.Vector;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.cyrimex.dogma.DogmaResource;
import org.cyrimex.dogma.DogmaURI;
import org.cyrimex.dogma.SQLHandler;

/* This class is used to create an internal model of the URI table and to create the table to hold the data properly in the user interface.
 * 
 */
public class DogmaURITable extends KTableSortedModel {

	private Vector<DogmaURI> uris = new Vector<DogmaURI>();
	private DogmaResource currentResource = null;
	private DogmaURIComponent uriComponent = null;
	
	// Holds the data in the table for the user interface with attribute names
    private String[][] uriTable;
    // Column widths saved when a column is hidden
    private int[] columnWidthOnHide;
    
    private String[] columnNames = DogmaURI.getAttributeList();
    
    // Holds total table size
	Point size;
	

	/* For resource related uri,  DogmaResource resource is provided */

	public DogmaURITable(DogmaResource resource, DogmaURIComponent uriComp) {
		// A null resource, or one with null URIs, is replaced by a new DogmaResource.
		if(resource==null || resource.getUris()==null) resource = new DogmaResource();
		uriComponent = uriComp;
		uris = resource.getUris();
		currentResource = resource;
		// uriTable is column-major, [column][row], with row 0 holding the attribute names. For
		// example, 3 URIs give 4 rows per column.
		uriTable=new String[columnNames.length][resource.getUris().size()+1];
		columnWidthOnHide=new int[columnNames.length];
		for (int i=0;i<columnNames.length;i++) {
			uriTable[i][0]=columnNames[i];
			columnWidthOnHide[i]=0;
		}
        if(resource!=null && uris.size()!=0){
        	for (int i=1;i<=uris.size();i++){
        		for(int j=0;j<columnNames.length;j++){
        			// Table row i shows uris element i-1. A null attribute is shown as "".
        			String tmp = uris.get(i-1).getAttribute(columnNames[j]);
        			if (tmp==null) tmp="";
        			uriTable[j][i] = tmp;
        		}
        	}
        }
        initialize();
		// size is recomputed only here, in deleteRow and in addRow. A column resize or hide does
		// not update it.
		setSize(uriTable);
	}
	

	/*
	 * For resource independent uri, DogmaResource resource is not given
	 */
	public DogmaURITable(DogmaURIComponent uriComp){
		this(null, uriComp);
	}

	
	/**
	 * Arguments are (row, col), unlike doGetContentAt. Returns null when out of range.
	 */
	public String getItem(int row, int col) {
		try {
			return uriTable[col][row];
		} catch (Exception e) {
			return null;
		}
	}

	/* 
	 * deleteRow(int row) function is used to delete a resource uri from the vector uris
	 */
	public void deleteRow(int row) {
		/* There should be more than one row in uriTable */
		if (uriTable[0].length==1)
			return;
		// The header row 0 cannot be deleted.
		if (row<1||row>=uriTable[0].length)
			return;
		
		int index = uriIndex(row);
		boolean blank = uriTable[0][row].length()==0;
		int rowEncounter = 0;
		String[][] tmp = new String[columnNames.length][uriTable[0].length-1];
		
		for(int i=0; i<columnNames.length;i++)
		{
			for(int j=0; j<uriTable[0].length-1; j++)
			{
				// Once j reaches the deleted row, every later row is copied from one place further
				// down. For example, deleting row 2 of rows 0..3 keeps rows 0, 1 and 3.
				if(j==row)
				{
					rowEncounter=1;
				}
				tmp[i][j]=uriTable[i][j+rowEncounter];
			}
			rowEncounter=0;
		}
		uriTable=tmp;
		// A blank row has no URI. Any other row's URI is deleted from the base too.
		if (!blank) {
			DogmaDBCommComponent.resourceBase.simpleQuery(SQLHandler.uriToExec(uris.get(index), "DELETE"));
			uris.removeElementAt(index);
		}
		setSize(uriTable);
	}
	
	/*
	 * uris holds the URIs of the rows that are not blank, in their order; the blank rows are those
	 * made by addRow and not yet given a URI. Gives the index in uris of the row's URI.
	 */
	private int uriIndex(int row) {
		int index = 0;
		for (int i=1; i<row; i++)
			if (uriTable[0][i].length()!=0) index++;
		return index;
	}

	/*
	 * Get contents( == attribute of the DogmaURI object ) at this cell
	 */
	public Object doGetContentAt(int col, int row) {
		try{
			return uriTable[col][row];
		}
		catch(ArrayIndexOutOfBoundsException e){
			// An out-of-range cell reads as "0" instead of throwing.
			return "0";
		}
	}

	
	/*
	 * Get string that is contained in the cell for the type column.
	 */
	public String doGetType(int row){
		for (int i=0; i<columnNames.length; i++){
			// The column is found by name, ignoring case. The method returns null if there is no
			// such column.
			if (columnNames[i].equalsIgnoreCase("type"))
				return (String) doGetContentAt(i, row);
		}
		return null;
	}
	
	/*
	 * Get string that is contained in the cell for the URI column.
	 */
	public String doGetUri(int row){
		for (int i=0; i<columnNames.length; i++){
			if (columnNames[i].equalsIgnoreCase("myuri"))
				return (String) doGetContentAt(i, row);
		}
		return null;
	}
	
	private KTableCellRenderer m_FixedRenderer=new FixedCellRenderer(88);
	private KTableCellRenderer m_DefaultRenderer=new DefaultCellRenderer(0);
	
	
	/*
	 * Fix the rendering methods so that the correct ones are used
	 */
	public KTableCellRenderer doGetCellRenderer(int col, int row) {
		if (isHeaderCell(col, row))
			return m_FixedRenderer;
		else
			return m_DefaultRenderer;

	}


	/**
	 * Neither overload returns an editor, so cells are not edited in place.
	 */
	public KTableCellEditor doGetCellEditor(int col, int row, boolean rgb) {
		return null;
	}
	
	public KTableCellEditor doGetCellEditor(int col, int row) {
		return null;
	}
	
	/*
	 * Set contents(attributes) to the cell
	 */
	public void doSetContentAt(int col, int row, Object value) {
		try{
			// A column whose name contains "uri", in any case, treats value as a new URI. The URI
			// is built with the resource's canoname; a blank one, which DogmaURI rejects, changes
			// nothing. On a blank row it is inserted into uris at the row's place, on any other row
			// it replaces the row's URI, which is deleted from the base. The row is filled from its
			// attributes, matched to columns by header name.
			if((columnNames[col].toLowerCase()).indexOf("uri")!=-1){
				DogmaURI uri=new DogmaURI((String)value,currentResource.getCanoname());
				if (uri.getUristring().length()==0) return;
				if (uriTable[col][row].length()==0) uris.add(uriIndex(row),uri);
				else DogmaDBCommComponent.resourceBase.simpleQuery(SQLHandler.uriToExec(uris.set(uriIndex(row),uri), "DELETE"));
				String [] attributeList=DogmaURI.getAttributeList();
				String attributeName="";
				for (int i=0;i<attributeList.length;i++){
					attributeName=attributeList[i].toLowerCase();
					for(int j=0;j<attributeList.length;j++)
						if(uriTable[j][0].equalsIgnoreCase(attributeName))
							uriTable[j][row]=uri.getAttribute(uriTable[j][0]);
				}
			}
			else{
				uriTable[col][row]=(String)value;
			}
		}
		catch(Exception e){
			return;
		}
		// Only a cell set without an exception is written back to the resource and redrawn.
		uriComponent.updateUriTableModifications();
		uriComponent.redraw();
	}

	//	Only cells belong only to themselves. 
	public Point doBelongsToCell(int col, int row) {
		return new Point(col, row);
	}
	
	/*
	 * The initial size of columns and rows
	 */
	public int getInitialColumnWidth(int column) {
		// The myuri column starts 300 px wide; every other column starts at 125.
		if(uriTable[column][0].toLowerCase().compareTo("myuri")==0){
			return 300;
		}
		else{
			return 125;
		}
	}

	public int getInitialRowHeight(int row) {
		return 18; //Minimum height for each row
	}
	
	/*
	 * Number of columns 
	 */
	public int doGetColumnCount() {
		try {
			// The column count comes from the attribute names, not from uriTable.
			return columnNames.length;
		}catch(Exception e){
			return 0;
		}
	}
	
	/*
	 * Size of the complete array
	 */
	public Point getSize(){
		return size;
	}
	
	/*
	 * Cell bounds defined by x, y coordinates
	 */
	public Rectangle getCellBounds(int x, int y) {
		int start_x = 0;
		int width = 0;
		int start_y = 0;
		int height = 0;
		
		for(int i=0; i<x; i++)
		{
			start_x += getColumnWidth(i);
		}
		width = getColumnWidth(x);
		for(int i=0; i<y; i++){
			start_y += getRowHeight(i);
		}
		height = getRowHeight(y);
		
		return new Rectangle(start_x, start_y, width, height);
	}
	
	/*
	 * Check whether the given point is inside the table or not
	 */
	public boolean inTable(Point p){
		// Bounds are inclusive, so a point exactly at size.x or size.y counts as inside.
		if(p.x >= 0 && p.y >= 0 && p.x <= size.x && p.y <= size.y)
			return true;
		return false;
	}

	public boolean inTable(int x, int y){
		return inTable(new Point(x,y));
	}
	
	/* 
	 * Get from user interface window coordinates position of the cell in the table
	 */
	public Point getCell(int x, int y) {
		if(!inTable(x,y)){
			return null;
		}
		
		Point p = new Point(-1,-1);
		p.x = getCol(x);
		p.y = getRow(y);
		
		return p;
	}
	
	/* 
	 * Calculate row of the cell
	 */
	private int getRow(int y){
		// Walks cumulative row heights. A coordinate on a shared boundary belongs to the upper
		// row. For example, with heights 22 and 18, 22 gives row 0 and 23 gives row 1. Returns -1
		// past the last row.
		int floor=0;
		int roof=0;
		for(int i=0; i<uriTable[0].length; i++){
			roof += getRowHeight(i);
			if(y >= floor && y <= roof){
				return i;
			}
			floor = roof;
		}
		
		return -1;
	}
	
	/* 
	 * Calculate column of the cell
	 */
	private int getCol(int x){
		// Same walk over column widths. A boundary belongs to the left column, and -1 is returned
		// past the last column.
		int floor = 0;
		int roof = 0;
		for(int i=0; i<uriTable.length; i++){
			roof += getColumnWidth(i);
			if(x >= floor && x <= roof){
				return i;
			}
			floor = roof;
		}
		
		return -1;
	}

	/*
	 * Some UI preferences
	 */
	public int getFixedHeaderRowCount(){
		return 1;
	}
	
	public int getFixedHeaderColumnCount(){
		return 0;
	}
	
	public int getFixedSelectableRowCount(){
		return 0;
	}

	public int getFixedSelectableColumnCount(){
		return 0;
	}
	
	public boolean isColumnResizable(int col){
		return true;
	}
	
	public int getInitialFirstRowHeight(){
		return 22;
	}
	
	public boolean isRowResizable(int row){
		return true;	
	}

	public int getRowHeightMinimum(){
		return 18;	
	}
	
	/*
	 * Total table width
	 */
	public int getWidth(){
		int width = 0;
		for(int i=0; i<columnNames.length; i++){
			width += getColumnWidth(i);
		}
		return width;
	}
	
	public DogmaResource getResource()	{
		return currentResource;
	}
	
	/*
	 * Getting lastVisibleColumn - after some columns had been hidden
	 */
	public int getLastVisibleColumn(){
		// Hidden columns have width 0. Returns -1 when every column is hidden.
		for(int i=columnNames.length-1; i>=0; i--){
			if(getColumnWidth(i) != 0){
				return i;
			}
		}
		return -1;
	}
	
	public String doGetTooltipAt(int col, int row) {
		return "";
	}
	
	//Hide and unhide columns
	public void hideColumn(int col){
		if(col<0 || col>=columnNames.length)
			return;
		// An already hidden column is skipped so that its saved width is not overwritten with 0.
		if(getColumnWidth(col) <= 0)
			return;
		
		columnWidthOnHide[col] = getColumnWidth(col);
		setColumnWidth(col, 0);
	}
	
//	Guarantees minimal columnWidth
	public void showColumn(int col){
		if(col<0 || col>=columnNames.length){
			return;
		}
		if(getColumnWidth(col) == 0){
			// A shown column is at least 50 px wide. A column that was never hidden has a saved
			// width of 0, so it comes back at 50.
			setColumnWidth(col, Math.max(50, columnWidthOnHide[col]));
		}
	}	
	
	public String[][] getUriStringTable() {
		// Returns the live array, so callers see and change the model's data.
		return this.uriTable;
	}
	
	public String getColumnName(int col){
		try{
			return columnNames[col];
		}catch(Exception e){
			System.out.println("No such column.");
			return null;
		}
	}
	
	public void addRow(boolean toFirst){
		// Only the string table grows; uris is not changed here. The header is rewritten from
		// columnNames.
		String [][] temp = new String[columnNames.length][uriTable[0].length+1];
		for(int i=0; i<columnNames.length; i++){
			temp[i][0]=columnNames[i];
		}

		if(toFirst){
			for(int i=0; i<columnNames.length; i++){
				temp[i][1]="";
			}
			for(int i=0; i<columnNames.length; i++){
				// Existing data rows move down by one. For example, with 3 rows the new table has
				// 4, row 1 is blank, and rows 2..3 take the old rows 1..2.
				for(int j=2; j<=uriTable[0].length; j++){
					temp[i][j] = uriTable[i][j-1];
				}
			}
		}else{
			for(int i=0; i<columnNames.length; i++){
				for(int j=1; j<uriTable[0].length; j++){
					temp[i][j] = uriTable[i][j];
				}
			}
			for(int i=0; i<columnNames.length; i++){
				temp[i][uriTable[0].length] = "";
			}
			
		}
		this.uriTable=temp;
		setSize(uriTable);

	}

	public int doGetRowCount() {
		return uriTable[0].length;
	}
	
	/*
	 * Sets size for the table.
	 */
	private void setSize(String[][] uriTable) {
		int x=0;
		int y=0;
		for(int i=0; i<uriTable.length; i++){
			x+= getColumnWidth(i);
		}
		for(int i=0; i<uriTable[0].length; i++){
			y+= getRowHeight(i);
		}
		this.size = new Point(x,y);		
	}
	
}
