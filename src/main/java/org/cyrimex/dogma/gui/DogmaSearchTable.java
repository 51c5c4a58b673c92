package org.cyrimex.dogma.gui;

import de.kupzog.ktable.KTableCellEditor;
import de.kupzog.ktable.KTableCellRenderer;
import de.kupzog.ktable.KTableSortedModel;
import de.kupzog.ktable.editors.KTableCellEditorText;
import de.kupzog.ktable.renderers.DefaultCellRenderer;
import de.kupzog.ktable.renderers.FixedCellRenderer;

import org.eclipse.swt.graphics.Point;
import org.cyrimex.dogma.Attribute;

/* This class is used to create an internal model of the search table and to create the table to hold the data properly in the user interface.
 * 
 */
public class DogmaSearchTable extends KTableSortedModel{

	private String[] columnNames = Attribute.getNames();
	private DogmaTable table;
	// within hiddenColumns the attributes which are to be hidden should be mentioned
	 static final String[] hiddenColumns = new String[]{};
	/* numberOfHiddenColumns will hold the total number of the attributes to be hidden */
	 static final int numberOfHiddenColumns = hiddenColumns.length;


	 String[][] searchData;
		 
	
	private KTableCellRenderer m_FixedRenderer=new FixedCellRenderer(88);
	private KTableCellRenderer m_DefaultRenderer=new DefaultCellRenderer(0);

	 
	 
	 public DogmaSearchTable(String[] columnNames, String[][] sData, DogmaTable table){
		this.table = table;
		this.columnNames=columnNames;
		// The table is row-major, [row][col], with one extra row for the header. sData must hold
		// at least one row, or sData[0] throws.
		searchData=new String[sData.length+1][sData[0].length];
		// Row 0 is the columnNames array itself, so a header edit also changes columnNames.
		searchData[0]=columnNames;
		System.arraycopy(sData, 0, searchData, 1, sData.length);
		initialize();

	}
	 public DogmaSearchTable(){
		// Holds two rows: the header and one empty row at the bottom that the user types into.
		searchData = new String[2][columnNames.length];
		// the column headers:
		searchData[0] = columnNames;
		// last row is empty:
		for(int i=0;i<columnNames.length;i++){
			searchData[1][i]="";
		}
		
		initialize();

	}
	 
	 public DogmaSearchTable(DogmaTable table){
			// The table this model is shown in, which it refreshes.
			this.table = table;
			searchData = new String[2][columnNames.length];
			// the column headers:
			searchData[0] = columnNames;
			// last row is empty:
			for(int i=0;i<columnNames.length;i++){
				searchData[1][i]="";
			}
			
			initialize();

		}
	 
		
	 public String getItem(int col, int row) { 
			String returnString;
				try { 
					// A null cell or any index that throws gives an empty string, never an
					// exception.
					returnString = searchData[row][col];
			
					if (returnString == null )
						return "";
					else
						return returnString;
				}  catch (Exception e) {
					returnString = "";
					return "";
			}
	    }
	 
	    /* (non-Javadoc)
		 * @see de.kupzog.ktable.KTableModel#doGetContentAt(int, int)
		 */
		public Object doGetContentAt(int col, int row) { 
		        
				String c = "";
				try { 
				  c = searchData[row][col];	
				        return c;
				} catch (Exception e) {	
					// On a bad index the exception message is shown as the cell's text.
					c = e.getMessage();
				        return c;
				}
	
		}
	 
	 public KTableCellRenderer doGetCellRenderer(int col, int row) {
		if (isHeaderCell(col, row))
			return m_FixedRenderer;
		else
			return m_DefaultRenderer;

	}
	
		public KTableCellEditor doGetCellEditor(int col, int row) {
		
				// Header row 0 cannot be edited. Every other cell gets a new text editor on each
				// call.
				if(row == 0){
					return null;
				}
				else{
					KTableCellEditorText textEditor = new KTableCellEditorText();
					return textEditor;
				}
		}
		
		public void doSetContentAt(int col, int row, Object value) {
			String[][] tempSearchData=null;
			int columns = searchData[0].length;
			int rows = searchData.length;
			if (row<0||row>=rows) return;
			if (col<0||col>=columns) return;
			
			String oldData = searchData[row][col];
			// Writing an empty value into an empty cell does nothing, so no new row is added for
			// it.
			if (("".equals(oldData)||oldData==null)&&(value==null||"".equals(value.toString()))) 	return;
			
			if (value.toString()=="-1") System.out.println("Funnay is going to happen!!");
			
			// Editing the bottom row appends a new empty row, so there is always a blank row to
			// type into. Existing row arrays are reused, not copied.
			if (row==searchData.length-1){ // Add a row in the end
				tempSearchData = new String[searchData.length+1][searchData[0].length];
				for (int i=0;i<rows;i++){
					tempSearchData[i]=searchData[i];
				}
				for(int i=0;i<columns;i++){	
					tempSearchData[rows][i]="";
				}
				searchData=tempSearchData;
				
			}
			// value must be a String, or the cast throws.
			searchData[row][col] = (String) value;
			// The view is refreshed only if this instance was built with a DogmaTable.
			if(table!=null) {		
				table.updateScrollbarVisibility();
				table.redraw();
			}
		}		
	
	 //	Only cells belong only to themselves. 
		public Point doBelongsToCell(int col, int row) {
			return new Point(col, row);
		}
		
		/*
		 * The initial size of columns and rows
		 */
		public int getInitialColumnWidth(int column) {
			return 125;
		}

		public int getInitialRowHeight(int row) {
			return 20; 
		}
	
		// Defining number of rows, columns
		public int doGetRowCount() {
			return searchData.length;
		}

		public int doGetColumnCount() {
			return searchData[0].length;
		}

		// Defining some properties
	
		public int getFixedHeaderRowCount(){
			// One fixed header row, matching the row 0 rule in doGetCellEditor.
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

		public String doGetTooltipAt(int col, int row) {
			return "";
		}

	
	
}
