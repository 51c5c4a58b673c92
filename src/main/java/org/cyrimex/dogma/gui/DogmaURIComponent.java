package org.cyrimex.dogma.gui;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableCellDoubleClickAdapter;
import de.kupzog.ktable.KTableSortOnClick;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.cyrimex.dogma.DogmaActions;
import org.cyrimex.dogma.DogmaOpen;
import org.cyrimex.dogma.DogmaResource;
import org.cyrimex.dogma.DogmaURI;

public class DogmaURIComponent {

	private Display display;
	private Composite comp;
	private DogmaURITable model;
	private DogmaTable table;
	private DogmaDBCommComponent resourceComponent;
	private KTableSortOnClick sortOnClick;

	public DogmaURIComponent(Shell shell, DogmaDBCommComponent rc) {
		resourceComponent = rc;

		// SHELL settings
		GridLayout g = new GridLayout();
		g.marginWidth = 2;
		g.marginHeight = 0;
		
		shell.setLayout(g);
		
		GridData gData = new GridData(SWT.FILL, SWT.FILL,true, false);
		gData.heightHint = 100;
		gData.widthHint = 600;
		
		comp = new Composite(shell, SWT.NONE);
		comp.setLayout(new FillLayout());
		comp.setLayoutData(gData);
		
		// TABLE C/R/U/D
		table = new DogmaTable(comp, SWT.SINGLE | SWT.FULL_SELECTION);
		// The model must exist before addListeners, which passes it to the sort comparator.
		model = new DogmaURITable(this);
		
		table.setLayout(new FillLayout());
		table.setBackground(table.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		table.setModel(model);
		
		addListeners();
		table.forceFocus();
		table.redraw();
		
	}

	public void setContent(DogmaResource r) {
		// The listeners read the model field when an event fires, so after this they act on the
		// new model; the sort comparator holds the model it was made with, so it is made anew.
		table.removeCellSelectionListener(sortOnClick);
		model = new DogmaURITable(r, this);
		table.setModel(model);
		table.addCellSelectionListener(sortOnClick = new KTableSortOnClick(table, new DogmaSortComparator(model,-1,-1)));
	}
	
	
	public void updateUriTableModifications() {
		DogmaResource oldResource = model.getResource();
		String[][] uris = model.getUriStringTable();
		Vector<DogmaURI> duv = oldResource.getUris();
		String attributes[] = DogmaURI.getAttributeList();
		// uris is indexed [column][row] and row 0 is the header, so i starts at 1. Column k must
		// match attribute k, because the model builds its columns from the same
		// getAttributeList().
		for (int i=1;i<uris[0].length;i++) {
			boolean ok = false;
			for (int j=0;j<duv.size();j++) {
				DogmaURI du = duv.get(j); 
				// Rows are matched to existing URIs by column 0, ignoring case. Every match is
				// updated, because the loop does not stop at the first one.
				if (du.getUristring().equalsIgnoreCase(uris[0][i])) {
					ok = true;
					for (int k=0;k<attributes.length;k++)
						du.setAttribute(attributes[k], uris[k][i]);
				}
			}
			// A row with no matching URI, unless blank, is added to the resource as a new
			// DogmaURI. Nothing is removed from duv here.
			if (!ok && uris[0][i].length()!=0) {
				DogmaURI du = new DogmaURI(uris[0][i]);
				for (int k=0;k<attributes.length;k++)
					du.setAttribute(attributes[k], uris[k][i]);
				duv.add(du);
			}
		}
		resourceComponent.updateResource(oldResource);
	}


	/*
	 * Adding the listeners for each table as needed.
	 */
	private void addListeners() {
		table.addCellSelectionListener(sortOnClick = new KTableSortOnClick(table, new DogmaSortComparator(model,-1,-1)));
				
		table.addCellDoubleClickListener(new KTableCellDoubleClickAdapter() {
			public void cellDoubleClicked(int col, int row, int state) {

				int rowSelected = getSelectedRow(table, model);
				String uri = model.doGetUri(rowSelected);
				DogmaActions.onResourceURIOpen(model.getResource(), uri);
				DogmaOpen.open(uri);
			}
		});

		table.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Return, keypad Enter and the other listed key codes open the selected URI, as a
				// double-click does.
				if (e.keyCode == SWT.KEYPAD_CR || e.keyCode == 4 || e.keyCode == 31 || e.keyCode == SWT.CR || e.keyCode == SWT.LF) {
					int rowSelected = getSelectedRow(table,model);
					// -1 means no row is selected.
					if (rowSelected==-1) return;
					String uri = model.doGetUri(rowSelected);
					DogmaActions.onResourceURIOpen(model.getResource(), uri);
					DogmaOpen.open(uri);
				}
			}
		});

		table.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent event) {
				if(event.button==3) {//right mouse button is clicked					
					// The cell as shown, scrolled-off columns counted in.
					Point loc = table.getCellForCoordinates(event.x,event.y);
					
					// Checked against the table's stored pixel size, using the raw event
					// coordinates.
					if(!model.inTable(event.x,event.y)){
						// Right click in an empty area
						Menu menu = DogmaListeners.uriMenu(table,model,loc,loc,false);
						menu.setVisible(true);
						
					}else{
						// Row 0 is the header row.
						if(loc.y == 0){
							// Right click in a header cell
							Menu menu = DogmaListeners.uriHeaderMenu(table,model, loc.x);
							menu.setVisible(true);
						}else{
							//	Select the cell and set it
							table.setSelection(loc.x, loc.y, true);
							Menu menu = DogmaListeners.uriMenu(table,model,loc,loc,true);
							menu.setVisible(true);
						}
					}
				}
			}
		});
	}
	
	/*
	 * Get selected row in the view(table) and return it taking 
	 * consideration that it can be modified(-sorted-).
	 * 
	 */
	private static int getSelectedRow(KTable table, DogmaURITable model) {
		int rowSelected= -1 ;
		
		// The lines below give all the selected rows in the user interface
		int[] tmp = table.getRowSelection();
		
		// If we are sure there is only one selection then selection should be put in rowSelected
		for(int i =0; i < tmp.length; i++){
			// With SWT.SINGLE there is at most one selected row, and the loop keeps the last one.
			// If nothing is selected, the value stays -1.
			rowSelected = tmp[i];
		}
		
		// Map the selected row in the current model to real model
		rowSelected = model.mapRowIndexToModel(rowSelected);
		return rowSelected;
	}

	/*
	 * Refresh the table.
	 */
	public void redraw() {
		// Scrollbars are updated before redraw because the row count may have changed.
		table.updateScrollbarVisibility();
		table.redraw();
	}

}
