/*
 * Builds the pop-up menus for the resource table and the URI table, and holds the static actions
 * behind their items. Each resource-menu item calls one static method, which reads the current row
 * selection through TableLib and hands the resources to the shared clipboard, a form, the graph
 * handler, a new main window or the DB component. The URI menus act on the DogmaURITable model and
 * then redraw the table. Which items are enabled is decided each time a menu is shown, not when it
 * is built.
 */
package org.cyrimex.dogma.gui;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.editors.KTableCellEditorText2;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.cyrimex.dogma.DogmaGraphHandler;
import org.cyrimex.dogma.DogmaOpen;
import org.cyrimex.dogma.DogmaResource;
import org.cyrimex.dogma.ResourceBase;

public class DogmaListeners {

	/**
	 * One shared instance, so resources copied in one window can be pasted in any other.
	 */
	private static DogmaClipboard clipboard = DogmaClipboard.getInstance();
	
	
	/**
	 * The menu belongs to the table's window. The shortcuts in the labels are text
	 * only; no accelerator is set on these items.
	 */
	public static Menu resourcePopUpMenu (final DogmaTable table, final DogmaMain core, final DogmaResourceTable model, final DogmaResourceTableComponent parent, 
			final DogmaDBCommComponent database, final int col, final int row) {
				
		Menu popUp = new Menu(table.getShell(), SWT.POP_UP);
		
		MenuItem copyItem = new MenuItem(popUp, SWT.PUSH);
		MenuItem pasteItem = new MenuItem(popUp, SWT.PUSH);
		
		new MenuItem(popUp, SWT.SEPARATOR);
		
		MenuItem formItem = new MenuItem(popUp, SWT.PUSH);
		MenuItem openInNewBrowser = new MenuItem(popUp, SWT.PUSH);
		MenuItem newResourceItem = new MenuItem(popUp, SWT.PUSH);
		MenuItem graphItem = new MenuItem(popUp, SWT.PUSH);
		MenuItem addTagItem = new MenuItem(popUp, SWT.PUSH);
		
		copyItem.setText("Copy resources (ctrl+c)");
		pasteItem.setText("Paste resources (ctrl+v)");
		formItem.setText("Open in form (ctrl+e)");
		openInNewBrowser.setText("Open resources in new browser (ctrl+b)");
		newResourceItem.setText("Add new resource (ctrl+n)");
		graphItem.setText("Show resources in graph (ctrl+g)");
		addTagItem.setText("Add tag (ctrl+t)");
		
		copyItem.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				copyResources(model, table);
			}
		});
		
		pasteItem.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				pasteResources(model, parent);
			}
		});
		
		
		openInNewBrowser.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				openResourcesInNewBrowser(model, table);
			}
		});
		
		formItem.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				// The form opens on the row captured when this menu was built, not on the
				// selection at click time.
				openResourceInFormView(database, model, row);
			}
		});
		
		newResourceItem.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent e) {

				openNewFormView(database);
			}		
		});
		
		graphItem.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				openResourcesInGraph(database.getResourceBase(), model, table);
			}
		});
		
		addTagItem.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				addTagsToResources(model, table, database);
			}
		});
		
		
		popUp.addMenuListener(new MenuAdapter() {

			public void menuShown(MenuEvent e) {

				// Checked at every showing, so the form item can only be used when exactly one row
				// is selected.
				formItem.setEnabled(table.getRowSelection().length == 1);
			}
		});
		
		return popUp;
	}
	
	
	public static void selectAllResources(DogmaResourceTable model, DogmaTable table) {
		
		// Each point is column 0, row i; for three rows the selection is (0,0), (0,1), (0,2).
		Point [] selections = new Point[model.getRowCount()];
		
		for (int i = 0; i < model.getRowCount(); i++) {
			
			Point p = new Point(0, i);
			selections[i] = p;
		}
		
		table.setSelection(selections, false);
	}
	
	
	public static void openResourceInFormView(DogmaDBCommComponent dbc, DogmaResourceTable model, int row) {
		
		new DogmaFormView (TableLib.rowToResource(model, row));
	}
	
	
	public static void copyResources(DogmaResourceTable model, DogmaTable table) {
		
		// Replaces the clipboard contents with the selected rows, in the order of the selected row
		// indices.
		clipboard.copyResources(model, table.getRowSelection());
	}
	
	
	public static void pasteResources (DogmaResourceTable model, DogmaResourceTableComponent parent) {
		
		// Returns without change when no resources in the Dogma format are on the clipboard.
		if(!clipboard.dogmaResourceOnClipboard()) return;
		
		Vector <DogmaResource> clipboardResources = clipboard.getContents();
		Vector <DogmaResource> currentResources = model.getTableContents();
		Vector <String> currentCanos = new Vector <String> ();
		
		for (int i = 0; i < currentResources.size(); i++) {
			
			currentCanos.add(currentResources.get(i).getCanoname());
		}
		
		// Pasted resources are matched by canoname: with table names a and b and clipboard names b
		// and c, only c is appended. The name list is not updated inside the loop, so two
		// clipboard entries with the same new name are both appended.
		for (int i = 0; i < clipboardResources.size(); i++) {
			
			if(!currentCanos.contains(clipboardResources.get(i).getCanoname())) {
				
				currentResources.add(clipboardResources.get(i));
			}
		}
		
		// The merged vector, with the old rows first, becomes the table's new content.
		parent.setContent(currentResources);
	}
	
	
	public static void openResourcesInGraph(ResourceBase rb, DogmaResourceTable model, DogmaTable table) {
		
		DogmaGraphHandler dgh = DogmaGraphHandler.getInstance();

		// The graph handler is shared, so it is given the resource base first and the selected
		// resources after.
		dgh.setResourceBase(rb);

		Vector <DogmaResource> v = TableLib.getSelectedResources(table, model);

		dgh.addResource(v);
	}
	
	
	public static void openNewFormView (DogmaDBCommComponent dbc) {
		
		new DogmaFormView ();
	}
	
	
	public static void openResourcesInNewBrowser (DogmaResourceTable model, DogmaTable table) {
		
		Vector<DogmaResource> v = TableLib.getSelectedResources(table, model);
		
		// The DogmaMain constructor runs its own event loop and returns only after the new window
		// closes. Its open-window count means the database is saved and closed only when the last
		// window shuts.
		new DogmaMain(v);
	}
	
	
public static void addTagsToResources (DogmaResourceTable model, DogmaTable table, DogmaDBCommComponent dbcomm) {
		
		// The dialog gets its own new shell, which is disposed right after the answer is read.
		QueryDialog queryDialog = new QueryDialog(new Shell());
	    String tag = queryDialog.open ("Enter a new tag.", false);
	    queryDialog.getParent().dispose();
	    
	    // A null or empty entry leaves every resource untouched.
	    if(tag != null && !tag.isEmpty()) {
	    	
	    	Vector<DogmaResource> v = TableLib.getSelectedResources(table, model);
	    	
	    	if(v != null) {
	    		
	    		for(DogmaResource dr : v) {
	    			
	    			// Each resource gets the tag in memory and is passed to updateResource, which
	    			// records it as modified so it is written when the component saves. The base
	    			// then also tags the whole selection at once.
	    			dr.addTag(tag);
	    			dbcomm.updateResource(dr);
	    		}
	    		
	    		dbcomm.getResourceBase().addTag(v, tag);
	    	}
	    }
	}
	
	
	public static Menu uriHeaderMenu(final KTable table, final DogmaURITable model, final int col) {
		
		Menu menu = new Menu(table.getShell(), SWT.POP_UP);
		
		MenuItem hide = new MenuItem(menu, SWT.PUSH);
		
		hide.setText("Hide header.");
		
		hide.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {

				// Hides the column the header menu was opened on; the redraw makes the change
				// visible.
				model.hideColumn(col);
				table.redraw();
			}

			public void widgetDefaultSelected(SelectionEvent e) { }
		});
		
		return menu;
	}
	
	
	public static Menu uriMenu(final DogmaTable table, final DogmaURITable model, final Point location, final Point visibleLocation, boolean onRow) {
		
		Menu menu = new Menu(table.getShell(), SWT.POP_UP);
		
		final MenuItem open = new MenuItem(menu, SWT.PUSH);
		
		new MenuItem(menu, SWT.SEPARATOR);
		
		final MenuItem add = new MenuItem(menu, SWT.PUSH);
		final MenuItem edit = new MenuItem(menu, SWT.PUSH);
		final MenuItem delete = new MenuItem(menu, SWT.PUSH);
		
		open.setText("Open URI in default program.");
		add.setText("Add new URI.");
		delete.setText("Delete selected URI.");
		edit.setText("Edit selected cell value.");
		
		open.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				// location.y is the view row where the menu was opened.
				String uri = model.doGetUri(model.mapRowIndexToModel(location.y));
				
				DogmaOpen.open(uri);
			}
		});
		
		add.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				// After a row is added, the selection and a text editor are placed on column 0,
				// row 1, so the user can type the new value at once.
				model.addRow(true);
				table.redraw();
				table.setSelection(0, 1, true);
				KTableCellEditorText2 editor = new KTableCellEditorText2();
				Rectangle area = model.getCellBounds(0, 1);
				editor.open(table, 0, 1, area);
				table.updateScrollbarVisibility();
			}
		});
		
		edit.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				KTableCellEditorText2 editor = new KTableCellEditorText2();
				// The bounds are those the table shows the cell at, its scrolled-off columns and
				// rows counted in.
				Rectangle area = table.getCellRect(visibleLocation.x, visibleLocation.y);
				editor.open(table, location.x, location.y, area);
			}
		});
		
		delete.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				// The view row is mapped to its model row before deleting, and the model is set on
				// the table again before the redraw.
				model.deleteRow(model.mapRowIndexToModel(location.y));
				table.setModel(model);
				table.redraw();
			}
		});
		
		menu.addMenuListener(new MenuAdapter() {

			public void menuShown(MenuEvent e) {

				// Open and edit need the menu to have been opened on a row. Delete needs exactly
				// one selected row, though the row it removes is the one under location.
				open.setEnabled(onRow);
				edit.setEnabled(onRow);
				delete.setEnabled(table.getRowSelection().length == 1);
			}
		});
		
		return menu;
	}	
}
