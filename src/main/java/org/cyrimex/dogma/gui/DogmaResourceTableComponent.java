/*
 * Places a KTable in the shell and shows the database component's resources through a
 * DogmaResourceTable model, turning keys, clicks and right-clicks into DogmaListeners and
 * DogmaActions calls. Listeners are held in fields so setContent can detach them, swap in a new
 * model and reattach them. The sort listener's comparator is built from whatever model the table
 * has when addListeners runs. Selecting a row pushes that resource to the main window and to any
 * open form view.
 */
package org.cyrimex.dogma.gui;

import de.kupzog.ktable.KTableCellDoubleClickAdapter;
import de.kupzog.ktable.KTableCellSelectionAdapter;
import de.kupzog.ktable.KTableSortOnClick;
import de.kupzog.ktable.KTableSortedModel;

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
import org.cyrimex.dogma.DogmaResource;

public class DogmaResourceTableComponent {

    private Display display;
    private Composite comp;
    private DogmaResourceTable model;
    private DogmaTable table;
    
    private DogmaMain parent;
    private DogmaFormView fw;
    private DogmaResourceTableComponent resourceTableComponent;
    
    private DogmaDBCommComponent database;
    
    /**
     * These fields keep the listener instances so removeListeners can detach them; they are null
     * until addListeners first runs.
     */
    private KeyAdapter keyAdapter = null;
    private KTableCellSelectionAdapter uriContentSetter = null;
    private KTableCellSelectionAdapter sortOnClick = null;
    private MouseAdapter mouseAdapter = null;
    private KTableCellDoubleClickAdapter doubleClickAdapter = null;
    
    public DogmaResourceTableComponent(Shell shell, DogmaDBCommComponent rc, DogmaMain core) {
        parent = core;
        database = rc;
        shell.setLayout(new GridLayout());
        // Fills the grid cell and grows with the shell; the hints give a preferred size of 600 by
        // 300.
        GridData rData = new GridData(SWT.FILL, SWT.FILL, true, true);
        rData.heightHint = 300;
        rData.widthHint = 600;
        
        comp = new Composite(shell, SWT.NONE);
        comp.setLayout(new FillLayout());
        comp.setLayoutData(rData);
        
        table = new DogmaTable( comp, SWT.MULTI | SWT.FULL_SELECTION);
        
        model = new DogmaResourceTable(rc.getResourceVector());
        
        table.setLayout(new FillLayout());
        
        table.setBackground(table.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        table.setModel(model);

    	// Set before addListeners so the popup menu and paste actions receive this component.
    	resourceTableComponent = this;

    	addListeners();
    }
    
    public void setContent(Vector<DogmaResource> resources) {
    	// Removing first keeps each listener attached only once; re-adding afterwards rebuilds the
    	// sort comparator against the new model.
    	removeListeners();
    	model = new DogmaResourceTable(resources);
    	table.setModel(model);
	    table.redraw();
	    
	    addListeners();
	}
    
    private void addListeners() {
    	table.addKeyListener(keyAdapter = new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
            	// Escape - deselect all
        		if (e.keyCode == SWT.ESC) {
        			table.clearSelection();
        		// Ctrl + something
        		} else if (e.stateMask == SWT.CTRL){
        			int[] row = table.getRowSelection();
        			// SWT reports letter keys as lowercase character codes.
        			switch (e.keyCode) {
        			// CTRL + A
        			case 'a':
        				DogmaListeners.selectAllResources( model, table);
        				break;
        			// CTRL + B
        			case 'b':
        				DogmaListeners.openResourcesInNewBrowser(model, table);
        				break;
        			// CTRL + C
        			case 'c':
        				DogmaListeners.copyResources(model, table);
        				break;
        			// CTRL + G
        			case 'g':
        				DogmaListeners.openResourcesInGraph(database.getResourceBase(), model, table);
        				break;
        			// CTRL + E
        			case 'e':
        				// Form view editing only applies when exactly one row is selected.
        				if (row.length == 1) {
        					DogmaListeners.openResourceInFormView(database, model, row[0]);
        				}
        				break;
        			// CTRL + N
        			case 'n':
        				DogmaListeners.openNewFormView(database);
        				break;
        			// CTRL + T
        			case 't':
        				DogmaListeners.addTagsToResources(model, table, database);
        				break;
        			// CTRL + V
        			case 'v':
        				DogmaListeners.pasteResources( model, resourceTableComponent );
        				break;
        			default:
        				break;
        			}
        		}
            }
            
        });
    	// The comparator is bound to the model current at this call.
    	table.addCellSelectionListener(sortOnClick = new KTableSortOnClick( table, 
                new DogmaSortComparator( (KTableSortedModel)table.getModel(), -1, -1)));
    	
    	table.addCellSelectionListener(uriContentSetter = new KTableCellSelectionAdapter() {
            public void cellSelected(int col, int row, int statemask) {
            	KTableSortedModel m = (KTableSortedModel) table.getModel();
            	// Selection reports view rows, so mapping back to the model row is needed once the
            	// table is sorted; getResourceOnRow then removes the header offset.
            	int modelRow = m.mapRowIndexToModel(row);
            	try {
            		DogmaResource res = model.getResourceOnRow(modelRow);
            		DogmaActions.onResourceSelection(res);
                	parent.setUriComponentContent(res);
                	fw = DogmaFormView.getCurrent();
                	if (fw != null) {
                		fw.setResource(res);
                	}
            	} catch(Exception e) {
            		e.printStackTrace();
            	}
            }
      	});
    	
    	table.addMouseListener( mouseAdapter = new MouseAdapter() {
    		public void mouseDown( MouseEvent e ) {
    			// Button 3 is the right mouse button in SWT; the header row (y = 0) gets no popup.
    			if( e.button == 3 ) {
    				Point cell = table.getCellForCoordinates(e.x, e.y);
    				if (cell.y != 0) {
    					Menu menu = DogmaListeners.resourcePopUpMenu(table, parent, model, 
        					resourceTableComponent, 
        					database, cell.x, cell.y);
    					menu.setVisible(true);
    				}
    			}
    		}
    	});

    	table.addCellDoubleClickListener( doubleClickAdapter = new KTableCellDoubleClickAdapter(){
           	public void cellDoubleClicked(int col, int row, int statemask)
      	   {
           		int modelRow = model.mapRowIndexToModel(row);
           		DogmaResource res = model.getResourceOnRow(modelRow);
           		DogmaActions.onResourceOpenInFormView(res);
            	// A double-click always opens a new form view, unlike selection, which updates the
            	// current one.
            	fw = new DogmaFormView(res);
           	}
        });
    }
    
    private void removeListeners() {
    	// Removes exactly the instances stored by addListeners, since the anonymous classes have
    	// no other reference.
    	table.removeKeyListener(keyAdapter);
    	table.removeCellSelectionListener(uriContentSetter);
    	table.removeCellSelectionListener(sortOnClick);
    	table.removeMouseListener(mouseAdapter);
    	table.removeDoubleClickListener(doubleClickAdapter);
    }
}
