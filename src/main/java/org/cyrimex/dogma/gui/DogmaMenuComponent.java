/*
 * Builds the shell's menu bar with File, Database and Help drop-downs and attaches a selection
 * listener to each action item. The constructor stores the main window and database component,
 * then createContents builds the menus and calls addListeners, so the items exist before listeners
 * are attached. Actions either call back into the main window (new browser, table refresh after
 * import), go through the database component's resource base (import, SQL query, saving), or open
 * dialogs and views.
 */
package org.cyrimex.dogma.gui;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.cyrimex.dogma.DataSaver;
import org.cyrimex.dogma.DogmaOpen;
import org.cyrimex.dogma.DogmaResource;
import org.cyrimex.dogma.ResourceBase;

/**
 * DogmaMenuComponent creates a menu to the given shell.
 * Creates also listeners to the every menuitem 
 */
public class DogmaMenuComponent {

	/**
	 * Closed by the Exit item.
	 */
	protected final Shell SHELL;
	
	/**
	 * Static, so building another menu component rebinds it for the listeners of every existing
	 * instance.
	 */
	private static DogmaDBCommComponent dbComponent;
	MenuItem newBrowser;
	MenuItem newDogmaResource;
	MenuItem exit;
	MenuItem about;
	MenuItem guide;
	MenuItem sqlQuery;
	MenuItem saveModifications;
	MenuItem saveTextFile;
	MenuItem separator;
	
	DogmaMain mainWindow;
	
	public DogmaMenuComponent(Shell shell, DogmaDBCommComponent db, DogmaMain core) {
		mainWindow = core;
		dbComponent = db;
		SHELL = shell;

		// The bar is filled before it is attached to the shell and made visible.
		Menu mb = new Menu(shell, SWT.BAR);

		createContents(mb, shell);
		shell.setMenuBar(mb);
		mb.setVisible(true);

	}
	
	private void createContents(Menu mb, Shell shell) {

		Menu fileMenu = new Menu(shell, SWT.DROP_DOWN);
		newBrowser = new MenuItem(fileMenu, SWT.PUSH);
		newDogmaResource = new MenuItem(fileMenu, SWT.PUSH);
		separator = new MenuItem(fileMenu, SWT.SEPARATOR);
		exit = new MenuItem(fileMenu, SWT.PUSH);

		newBrowser.setText("&New Browser");
		newDogmaResource.setText("New &Resource");
		exit.setText("E&xit");

		// A cascade item on the bar is what shows a drop-down; the & marks the mnemonic letter.
		MenuItem fileHeader = new MenuItem(mb, SWT.CASCADE);
		fileHeader.setText("&File");
		fileHeader.setMenu(fileMenu);
		
		Menu databaseMenu = new Menu(shell, SWT.DROP_DOWN);
		saveTextFile = new MenuItem(databaseMenu, SWT.PUSH);
		sqlQuery = new MenuItem(databaseMenu, SWT.PUSH);
		saveModifications = new MenuItem(databaseMenu, SWT.PUSH);
		
		saveTextFile.setText("Import textfile");
		sqlQuery.setText("Run SQL-&Query");
		saveModifications.setText("Save Modifications");
		
		MenuItem databaseMenuHeader = new MenuItem(mb, SWT.CASCADE);
		databaseMenuHeader.setText("&Database");
		databaseMenuHeader.setMenu(databaseMenu);
		
		Menu helpMenu = new Menu(shell, SWT.DROP_DOWN);
		about = new MenuItem(helpMenu, SWT.PUSH);
		guide = new MenuItem(helpMenu, SWT.PUSH);
		
		about.setText("&About");
		guide.setText("&User Guide");
		
		MenuItem helpMenuHeader = new MenuItem(mb, SWT.CASCADE);
		helpMenuHeader.setText("&Help");
		helpMenuHeader.setMenu(helpMenu);

		// Called last because every listener is attached to a field assigned above.
		addListeners();

	}

	private void addListeners() {
        newBrowser.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
            	mainWindow.newInstance();
            }
        });
		
        newDogmaResource.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
            	//Opens "Create Resource View"
            	new DogmaFormView();
            }
        });
        
        saveTextFile.addSelectionListener(new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent e) {
        		// The chooser has no parent shell; the chosen path is read into the current
        		// resource base, and the returned resources replace the table content in the main
        		// window.
        		String file = GUILib.showTextFileChooser(null);
        		Vector<DogmaResource> vdr = DataSaver.readFileToResourceBase (dbComponent.getResourceBase(), file);
        		mainWindow.setResourceTableContent(vdr);
        	}
        });
        
        sqlQuery.addSelectionListener(new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent e) {
        		// The dialog gets its own throwaway shell, which is disposed right after open
        		// returns, whether or not a query was entered.
        		QueryDialog d = new QueryDialog (new Shell(), null);
        		String query = d.open("Paste or write SQL Query here.", true);
        		d.getParent().dispose();
        		// Null or whitespace-only input ends the action without running any query.
        		if ((query == null) || (query.trim().length() == 0)){
        			return;	
        		}
        		else{
        			ResourceBase rb = dbComponent.getResourceBase();
        			// Without a resource base the user gets a dialog instead of a query.
        			if (rb == null){
        				GUILib.showDialog("ResourceBase currently unavailable.\n (resourcebase null)");
        				return;
        			}
        			String message = "";
        			// Each result row is shown on its own line in a single dialog, so an empty
        			// result gives an empty dialog. A failed SELECT gives null.
        			Vector result = rb.sqlQuery(query);
        			if (result == null) message = "Query " + query + " failed!";
        			else for (int i = 0; i < result.size(); i++){
        				message += result.get(i).toString() + "\n"; 
        			}
        			GUILib.showDialog(message);
        		}
        	}
                
        });
        
        saveModifications.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {   
            	// Delegates to the database component; nothing is done here with the table.
            	dbComponent.updateResources();
            }
        });
		
        exit.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {   
            	// Closes only the shell this menu belongs to.
            	SHELL.close();
            }
        });
        
        about.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {   
            	GUILib.showAbout();
            }
        });
        
        guide.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
            	// Opens the user guide page through DogmaOpen.
            	DogmaOpen.open("http://www.docs-host.example/userguide.html");
            }
        });
	}

}
