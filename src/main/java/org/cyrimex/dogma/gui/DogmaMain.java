package org.cyrimex.dogma.gui;

import java.util.Vector;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.cyrimex.dogma.DogmaResource;
import org.cyrimex.dogma.ResourceBase;

/**
 * This class contains the main method of the Dogma-core. It contains all of the GUI-components
 * and connects these to a ResourceBase.
 *
 */
public class DogmaMain extends DogmaCore {

	/**
	 * Counts open windows; only the last one to close saves and closes the database.
	 */
	static int openInstances = 0;
	
	static int instanceCounter = 0;
	
	/**
	 * One Display for the whole process, created at class load; every window gets it back through
	 * Display.getCurrent().
	 */
	static final Display display = new Display();
	Shell shell;	
	
	DogmaMenuComponent mc = null;
	DogmaSearchComponent sc = null;
	DogmaResourceTableComponent rc = null;
	DogmaURIComponent uc = null;
	
	DogmaDBCommComponent db;
	
	/**
	 * This is the standard constructor for Dogma. It initializes the
	 * main window which manages all components such as the URI window.
	 * In its constructor, the GUI window is initialized using the four GUI components
	 * and then these  components are connected to the database.
	 */
	public DogmaMain(Vector <DogmaResource> resources) {
		
		// The constructor runs this window's event loop and returns only after its shell is
		// disposed, so a window opened from another window's action runs a nested loop inside that
		// action.
		openInstances++;
		
		// A window opened while a base already exists shares it through the static field.
		if(DogmaDBCommComponent.resourceBase == null)
			db = new DogmaDBCommComponent();
		else
			db = new DogmaDBCommComponent(DogmaDBCommComponent.resourceBase);

		Display display = Display.getCurrent();
		shell = new Shell(display);
		
		shell.setText("Dogma. That's all you need to know!");
		
		Image icon = new Image(display, "icon.gif");
		shell.setImage(icon);
		
		// The given vector becomes the database view itself.
		if (resources != null) db.insertSet(resources);
		
		mc = new DogmaMenuComponent(shell, db, this);
		sc = new DogmaSearchComponent(shell, db, this);	
		rc = new DogmaResourceTableComponent(shell, db, this);
		uc = new DogmaURIComponent(shell, db);
		
		rc.setContent(db.getResourceVector());
		
		shell.setSize(810, 600);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		icon.dispose();
		
		openInstances--;
		// Earlier windows return here without saving; their changes stay pending in the shared
		// modified set.
		if (openInstances == 0) {
			System.out.println("Closing and saving resources to database...");
			db.close();			
			System.out.println("Bye!");
		}
	}
	
	
	public DogmaMain() {
		
		this(null);
	}
	
	
	public void newInstance () {
		
		new DogmaMain();
	}
	
	
	/**
	 * This is the mainmethod that executes Dogma.
	 * No commandline arguments are used.
	 * @param args
	 */
	public static void main(String[] args) {
		
		new DogmaMain();
	}
	
	public ResourceBase getResourceBase () {
		
		if(db != null)
			return db.getResourceBase();
		else
			return null;
	}
	
	
	public void setResourceBase (ResourceBase base) {
		
		if(base != null) {
			
			db.setResourceBase(base);	
		}
	}
	
	
	public void setUriComponentContent (DogmaResource resource) {
		
		uc.setContent(resource);
	}
	
	
	public void setResourceTableContent (Vector <DogmaResource> resources) {
		
		rc.setContent(resources);
	}
}
