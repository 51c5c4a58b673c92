package org.cyrimex.dogma.gui;

import de.kupzog.ktable.KTableCellSelectionListener;

import java.util.Date;
import java.util.Stack;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.cyrimex.dogma.DogmaLib;
import org.cyrimex.dogma.DogmaResource;
import org.cyrimex.dogma.ResourceBase;

/**
 * A component for doing searches within the database.
 * 
 * @see DogmaCore
 *
 */
public class DogmaSearchComponent {
	
	private Display display;
	private DogmaSearchTable dogmaSearchTable;
	private Text keywords;
	private DogmaCore parent;
	private ResourceBase resourceBase;
	private DogmaTable searchTable;
	private DogmaDBCommComponent dbComm;
	private Combo searchNames;
	private Button saveButton;
	private Button searchButton;
	private Text nameText;
	private Text tagText;
	private String[] columnNames;
    private String[][] searchData;
    private DogmaSearch currentSearch;
    private boolean sortByName;
    private Composite searchComposite = null;
    
    /**
     * Constructor for a search component.
     * 
     * @param shell The shell in which to place this component.
     * @param base The database component.
     * @param core The parent DogmaCore from where this component was created.
     */
	public DogmaSearchComponent(Shell shell, DogmaDBCommComponent base, DogmaCore core) {
		
		// Builds a panel with the button row above a search table 100 pixels high. The panel and
		// the table both have a width hint of 600.
		shell.setLayout(new GridLayout());
		parent = core;
		dbComm = base;		
		
		Composite panel = new Composite(shell, SWT.NONE);
		GridLayout g = new GridLayout();
		g.marginWidth = 0;
		g.marginHeight = 0;
		GridData panelData = new GridData(SWT.FILL, SWT.FILL, true, false);
		panelData.widthHint = 600;
		panel.setLayoutData(panelData);
		panel.setLayout(g);	
		getButtonPanel(panel);
		
		Composite tablePanel = new Composite(panel, SWT.NONE);
		tablePanel.setLayout(new FillLayout());
		GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, false);
		tableData.heightHint = 100;
		tableData.widthHint = 600;
		tablePanel.setLayoutData(tableData);
		searchTable = new DogmaTable(tablePanel, SWT.MULTI);
		searchTable.setBackground(searchTable.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		searchTable.setData(tablePanel);
		dogmaSearchTable = new DogmaSearchTable(searchTable);
		searchTable.setLayout(new FillLayout());
		searchTable.setModel(dogmaSearchTable);
		// this listener makes sure that editor is opened as soon an individual cell is clicked
		searchTable.addCellSelectionListener(new KTableCellSelectionListener() {
			public void cellSelected(int col, int row, int statemask) {
				searchTable.openEditorInFocus();
			}
			public void fixedCellSelected(int col, int row, int statemask) {}
		});
		
		// a key listener for catching the F5 key (i.e. search key)
		panel.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.F5) {
					makeSearch();
				}
			}
		});
		
		// make sure that the top level panel remains the key listening component
		// as keylisteners are added to other components
		panel.forceFocus();
		
		// again adds a key listener for catching the F5 key
		// however this makes sure key presses are caught when the searchTable
		// is selected
		searchTable.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.F5) {
					makeSearch();
				}
			}
		});
		
		// again make sure that searchTable remains the key listener component
		searchTable.forceFocus();
	}
	
	/**
	 * Gets the button panel for this component.
	 * 
	 * @param p The panel in which this component is contained.
	 */
	private Composite getButtonPanel(Composite p) {
		
		Composite buttonPanel = new Composite(p, SWT.NONE);
		GridLayout buttonGrid = new GridLayout();
		buttonGrid.numColumns = 4;
		buttonPanel.setLayout(buttonGrid);
		GridData gdButton = new GridData(SWT.FILL, SWT.FILL, true, true);
		gdButton.widthHint = 900;
		buttonPanel.setLayoutData(gdButton);	
		
		searchButton = new Button(buttonPanel, SWT.PUSH);
		searchButton.setText("Search");
		searchButton.setToolTipText("Click here to make a search");
		searchButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				makeSearch();
			}
		});
		
		Composite searchNamesPanel = new Composite(buttonPanel, SWT.BORDER);
		GridLayout snLayout = new GridLayout();
		snLayout.numColumns = 4;
		searchNamesPanel.setLayout(snLayout);
		Label sortLabel = new Label(searchNamesPanel, SWT.NONE);
		sortLabel.setText("Sort by");
		// Starts true to match the name-sorted list loaded into the combo below.
		sortByName = true;
		Button nameButton = new Button(searchNamesPanel, SWT.RADIO);
		nameButton.setText("name");
		nameButton.setToolTipText("List old searches by name");
		nameButton.addSelectionListener(new SortButtonAdapter(true));
		Button timeButton = new Button(searchNamesPanel, SWT.RADIO);
		timeButton.setText("time");
		timeButton.setToolTipText("List old searches by time");
		timeButton.addSelectionListener(new SortButtonAdapter(false));
		searchNames = new Combo(searchNamesPanel, SWT.DROP_DOWN | SWT.READ_ONLY);
		searchNames.setItems(DogmaSearch.getSearchNames(true));
		searchNames.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String option = searchNames.getText();
				DogmaSearch ds = DogmaSearch.getByName(option);
				if(ds != null) {
					currentSearch = ds;
					// Loading a saved search replaces the table model rather than filling the
					// current one.
					dogmaSearchTable = new DogmaSearchTable(ds.getColumnNames(), ds.getSearchData(), searchTable);
					searchTable.setModel(dogmaSearchTable);
					tagText.setText(ds.getTagText());
					tagText.redraw();
					// Generated names are not copied into the name field, so a nameless search
					// keeps its generated name out of Save search as.
					if(ds.isNameLess()) {
						nameText.setText("");
					}
					else {
						nameText.setText(ds.getName());
					}
					nameText.redraw();
					searchTable.redraw();
				}
			}
		});
		GridData snData = new GridData();
		snData.widthHint = 80;
		searchNames.setLayoutData(snData);
		
		Composite savePanel = new Composite(buttonPanel, SWT.BORDER);
		GridLayout spLayout = new GridLayout();
		spLayout.numColumns = 3;
		savePanel.setLayout(spLayout);
		Button newButton = new Button(savePanel, SWT.PUSH);
		newButton.setText("New search");
		newButton.setToolTipText("Clear a search table");
		newButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dogmaSearchTable = new DogmaSearchTable(searchTable);
				searchTable.setModel(dogmaSearchTable);
				searchTable.redraw();
				tagText.setText("");
				tagText.redraw();
				nameText.setText("");
				nameText.redraw();
			}
		});
		Button saveAsButton = new Button(savePanel, SWT.PUSH);
		saveAsButton.setText("Save search as");
		saveAsButton.setToolTipText("Save search as name in the textfield");
		saveAsButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				columnNames = getColumnNames();
		    	searchData = getSearchData();
		    	String name = nameText.getText();
		    	// nameText gives "" rather than null when empty, so this always makes a named
		    	// search. A name already in use replaces the earlier search in the registry.
		    	currentSearch = new DogmaSearch(name, columnNames, searchData, tagText.getText());
				// Refills the combo in the order last chosen with a sort button.
				searchNames.setItems(DogmaSearch.getSearchNames(sortByName));
			}
		});
		nameText = new Text(savePanel, SWT.BORDER | SWT.MULTI);
		GridData nameData = new GridData();
		nameData.widthHint = 80;
		nameText.setLayoutData(nameData);
		
		Composite kwPanel = new Composite(buttonPanel, SWT.BORDER);
		GridLayout kwLayout = new GridLayout();
		kwLayout.numColumns = 2;
		kwPanel.setLayout(kwLayout);
		Label label = new Label(kwPanel, SWT.NONE);
		label.setText("Search by tag");
		label.setToolTipText("Include these tags (separated by \";\") to search such that each result resource must contain at least some of these tags");
		tagText = new Text(kwPanel, SWT.BORDER);
		GridData kwData = new GridData();
        kwData.widthHint = 170;
        tagText.setLayoutData(kwData);
		
		return buttonPanel;

	}
	
	// Data values of all lines in the searchtable: e.g: data1["dogma", "name", "=", "cat", ""] data2["", "value", "contains", "dog", "AND"].
    private String[][] getSearchData() {
    	
    	int columnAmount = dogmaSearchTable.doGetColumnCount();
    	// Row 0 of the model holds the column headers, so data rows start at 1 and number one less
    	// than the row count. For example, a model with 4 rows gives 3 data rows, read from rows 1
    	// to 3.
    	int rowAmount = dogmaSearchTable.doGetRowCount() - 1;
    	String[][] sData = new String[rowAmount][columnAmount];
    	
    	for(int i=0; i < rowAmount; i++) {
    		for(int j=0; j < columnAmount; j++) {
    			// Every cell is cast to String, so the model must hold only strings or nulls.
    			sData[i][j] = (String)dogmaSearchTable.doGetContentAt(j, i+1);
    			System.out.print(sData[i][j] + " ");
    		}
    		System.out.print("\n");
    	}
    	return sData;
    }
    
    // Returns first row of the column names in searchtable e.g ["Dogma URI", "Source", "Attribute", "Comparator", "Value", "Conjunction"].
    private String[] getColumnNames() {	
    	int columnAmount = dogmaSearchTable.doGetColumnCount();		
    	String[] cNames = new String[columnAmount];				
    	for(int i=0; i < columnAmount; i++) {
    		cNames[i] = (String)dogmaSearchTable.doGetContentAt(i, 0);
    	}				
    	return cNames;
    }    
    
    /**
     * A select adapter for the sort by name/time button.
     */
    class SortButtonAdapter extends SelectionAdapter {
    	
    	/**
    	 * The sort order this button stands for. It is copied to the component field on selection,
    	 * so later refreshes of the combo use the same order.
    	 */
    	boolean sortByName;
    	
    	public SortButtonAdapter(boolean sortByName) {
    		this.sortByName = sortByName;
    	}
    	
    	public void widgetSelected(SelectionEvent e) {
    		// SWT also tells the button being deselected, which is left out.
    		if (!((Button) e.widget).getSelection()) return;
    		searchNames.setItems(DogmaSearch.getSearchNames(sortByName));
    		DogmaSearchComponent.this.sortByName = sortByName;
		}
    }
    
    /**
     * Searches resources from resource base.
     */
    private void makeSearch() {
    	
    	// Every search is first recorded as a nameless search and listed in the combo, even one
    	// that cannot run because resourceBase is null.
    	columnNames = getColumnNames();
    	searchData = getSearchData();
    	String[] tags = DogmaResource.parseTags(tagText.getText()).toArray(new String[0]);
    	new DogmaSearch(null, columnNames, searchData, tagText.getText());
    	searchNames.setItems(DogmaSearch.getSearchNames(sortByName));
    	resourceBase = dbComm.getResourceBase();
    	String query = DogmaLib.getSQLSearchQuery(columnNames, searchData);
    	Stack<Integer> result;
    	
    	if (resourceBase != null) {    		
    		Stack<Integer> resourceIdsFromTable = resourceBase.idQuery(query);
    		Stack<Integer> resourceIdsFromTags = resourceBase.idQueryByTags(tags);
    		// When the table conditions find ids, they are narrowed to those also found by tag,
    		// but only if tags were given. When the table conditions find nothing, the tag results
    		// stand alone, so an empty table with tags searches by tag only.
    		if(resourceIdsFromTable != null && resourceIdsFromTable.size() > 0) {
    			result = resourceIdsFromTable;
    			if(tags.length > 0) {
    				// retainAll changes the stack returned by idQuery in place.
    				result.retainAll(resourceIdsFromTags);
    			}
    		}
    		else {
    			result = resourceIdsFromTags;
    		}   
    		Vector<DogmaResource> vdr = resourceBase.getResources(result);
    		if(vdr != null) {
    			// Attributes are updated before insertion so the inserted resources already carry
    			// the new found, loads and loaded values.
    			updateAttributes(vdr);
    			dbComm.insertQuerySet(vdr);
    			parent.setResourceTableContent(dbComm.getResourceVector());
    		}		    		
    	}
    	else {
    		System.out.println("ResourceBase is null");    		
    	}    	
    }
    
    /**
     * Updates some resource attributes when search result resources are loaded.
     * 
     * @param result The vector containing the search result resources.
     */
    private void updateAttributes(Vector<DogmaResource> result) {
    	// One timestamp covers the whole result set, so all resources from a search share the same
    	// found and loaded time. Each resource is also written back through addResource.
    	Date now = new Date();
    	for(DogmaResource dr: result) {
    		dr.setImmutableDateAttribute("found", now);
    		dr.incrementAttribute("loads");
    		dr.setLoaded(now);
    		resourceBase.addResource(dr);
    	}
    }
}
