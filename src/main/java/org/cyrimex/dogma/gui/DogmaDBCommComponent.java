package org.cyrimex.dogma.gui;

import java.util.HashMap;
import java.util.Vector;

import org.cyrimex.dogma.DogmaConnection;
import org.cyrimex.dogma.DogmaQDUpdateParser;
import org.cyrimex.dogma.DogmaResource;
import org.cyrimex.dogma.DogmaURI;
import org.cyrimex.dogma.ResourceBase;

/**
 * This class is a helper class for other GUI components to be able to 
 * communicate with the resourcebase. This class saves the last view of the resourcetable
 * created by user queries to show it the next startup.
 *
 */
public class DogmaDBCommComponent {

	/**
	 * Static, so pending modifications are shared by every instance and are written out together
	 * by updateResources.
	 */
	private static Vector <DogmaResource> modifiedVector = new Vector <DogmaResource> ();
	private static HashMap<String, DogmaResource> modifiedMap = new HashMap<String, DogmaResource>();

	// This variable is the Vector that stores the last view in the resourcetable.
	private Vector <DogmaResource> resourceVector = new Vector <DogmaResource> ();
	// This is the map that links canonames to a certain DogmaResource for quick testing.
	private HashMap <String, DogmaResource> resourceMap = new HashMap <String, DogmaResource> ();

	/**
	 * Also static: every constructor call replaces the base used by all instances.
	 */
	public static ResourceBase resourceBase;

	DogmaQDUpdateParser parser;

	/**
	 * The constructor for the DBComm-component using a custom ResourceBase. If the to-be-used
	 * resourcebase is null a new ResourceBase is taken. By default this component loads
	 * the last view in the resource table in its resourceVector. By default, this component
	 * clears the stored last view in the resourcebase after loading it.
	 * This can be changed using the loadcomponent boolean. To decide whether or not the last view
	 * has to be emptied see:
	 * @see #close()
	 * 
	 * @param rb the resourceBase to connect to.
	 * @param loadComponent if the last views have to be loaded into the resourcebase.
	 */
	public DogmaDBCommComponent(ResourceBase rb, boolean loadComponent) {

		// Creates a new resourceBase if none is specified. Else use given resourcebase.
		if (rb == null)
			resourceBase = ResourceBase.getInstance();
		else
			resourceBase = rb;

		// The stored last view is read and then cleared, so it is consumed once; addLastView
		// writes it again, as close does.
		if(loadComponent) {
			resourceVector = resourceBase.getLastView();
		}

		if(loadComponent) cleanLastView();
	}

	/**
	 * The constructor for the DBComm-component accessing a specified resourcebase.
	 * For more comments, see the other constructor.
	 * @param rb the resourceBase to connect to.
	 */
	public DogmaDBCommComponent(ResourceBase rb) {

		this(rb, true);
	}

	/**
	 * The constructor for the DBComm-component where a new resourceBase is taken with the loadComponent boolean.
	 * For comments, see the main constructor.
	 * @param loadComponent whether or not the stored lastview should be loaded.
	 */
	public DogmaDBCommComponent(boolean loadComponent) {

		this(null, loadComponent);
	}
	
	/**
	 * The constructor for the DBComm-component where a new resourceBase is taken by default, and the last view is loaded.
	 * @see #DogmaDBCommComponent(ResourceBase, boolean)
	 */
	public DogmaDBCommComponent() {

		this(null, true);
	}

	/**
	 * This method saves the last view to the database to load it the next startup.
	 */
	public void addLastView(){

		resourceBase.addLastView(resourceVector);
	}

	/**
	 * This method clears the last view stored.
	 */
	public void cleanLastView() {

		resourceBase.cleanLastView();
	}

	/**
	 * @return The size of the current view.
	 */
	public int size() {

		return resourceVector.size();
	}

	/**
	 * Whenever a new query is performed, this query is inserted here.
	 * 
	 * @param vector vector to be inserted into view 
	 */
	public void insertQuerySet(Vector <DogmaResource> vector){

		// The given vector becomes the view itself, not a copy, so later additions through
		// addResource also change the caller's vector. The map is rebuilt keyed by canoname; with
		// duplicate canonames the last one wins.
		if(vector == null) return;
		DogmaResource dr;
		resourceVector = vector;
		resourceMap = new HashMap<String, DogmaResource>();

		for (int i = 0; i < vector.size(); i++) {

			dr = vector.get(i);
			resourceMap.put(dr.getCanoname(), dr);
		}
	}
	
	public void insertSet(Vector <DogmaResource> vector) {
		
		insertQuerySet(vector);
	}

	/**
	 * Inserts an entire Vector of resources to the current view in the resourcetable.
	 * To guarantee that only resources are added that have dbcomponents associated to them,
	 * the insert method of the dbcomm component is used.
	 * 
	 * @see DogmaDBCommComponent#addResource(DogmaResource)
	 * @param vector
	 */
	public void insertResourceVector(Vector <DogmaResource> vector) {

		if(vector == null) return;
		DogmaResource dr;

		for (int i = 0; i < vector.size(); i++) {

			dr = vector.get(i);
			addResource(dr);
		}	
	}

	/**
	 * This method inserts a resource into the view. As the history of changes is kept,
	 * each DogmaResource inserted in the current view has to have both connections and uris
	 * associated with it. This constraint is imposed to keep the history consistent.
	 * If a DogmaResource that has no uri or connection associated is inserted into the view,
	 * the method returns. If a dogmaresource is inserted that already exists in the view,
	 * the Vectors containing the DogmaURIs/DogmaConnections are appended to the current already
	 * existing DogmaResource.
	 * 
	 * @param resource DogmaResource to add to the view.
	 */
	public void addResource(DogmaResource resource) {

		// Resources lacking a URI or connection vector are dropped without notice.
		if(resource == null || resource.getUris() == null || resource.getConnections() == null) return;

		// Three cases: new to both view and modified set, new to the view but already modified
		// elsewhere (merged there), or already in the view (merged into the view's object).
		DogmaResource old = resourceMap.get(resource.getCanoname());
		if(old == null) {

			// if resource is not in current view, it may not be already written from another resource.
			old = modifiedMap.get(resource.getCanoname());

			// if the resource is not written yet, append it to the modified entity.
			if(old == null) {

				modifiedVector.add(resource);
				modifiedMap.put(resource.getCanoname(), resource);
			} else {
				// if, however, the resource was already modified, merge into the existing one.
				copyToExisting(old, resource);
			}

			resourceVector.add(resource);
			resourceMap.put(resource.getCanoname(), resource);
		} else {

			copyToExisting(old, resource);
		}
	}

	/**
	 * This method replaces a resource in the current view and marks it as modified.
	 * If the resource is not in the view yet, it is added.
	 */
	public void updateResource(DogmaResource resource) {

		if(resource == null) return;

		DogmaResource dr = resourceMap.get(resource.getCanoname());

		if(dr == null) {
			addResource(resource);
			return;
		}

		// indexOf relies on DogmaResource equality; the replacement keeps the same position in the
		// view and in modifiedVector.
		int modified = resourceVector.indexOf(resource);
		if(modified == -1)
			addResource(resource);
		else {

			int idx = modifiedVector.indexOf(resource);
			if(idx == -1)
				modifiedVector.add(resource);
			else
				modifiedVector.setElementAt(resource, idx);

			modifiedMap.put(resource.getCanoname(), resource);
			resourceVector.setElementAt(resource, modified);
		}
	}

	/**
	 * This method updates the resourcebase with the complete history of resources that
	 * are added to this resourcecomponent's view. This is done by correctly paying attention to the
	 * state of connections and uris in the resources added to this view.
	 */
	public void updateResources() {

		if(resourceBase == null) {

			System.err.println("ResourceBase currently NULL so no saving possible.");
			return;
		}

		DogmaResource dr;
		Vector <DogmaConnection> vdc;
		Vector <DogmaURI> vdu;
		DogmaConnection dc;
		DogmaURI du;

		// Two passes: every modified resource is written before any connection, URI or tag of the
		// batch.
		for (int  i = 0; i < modifiedVector.size(); i++) {

			dr = modifiedVector.get(i);
			resourceBase.addResource(dr);
		}

		for (int  i = 0; i < modifiedVector.size(); i++) {

			dr = modifiedVector.get(i);
			vdc = dr.getConnections();
			vdu = dr.getUris();

			for (int j = 0; j < vdc.size(); j++) {

				dc = vdc.get(j);
				resourceBase.addConnection(dc);
			}			
			for (int j = 0; j < vdu.size(); j++) {

				du = vdu.get(j);
				resourceBase.addURI(du);
			}
			resourceBase.addTag(dr);
		}

		// The pending sets are reset only after commit returns, so a later call writes only later
		// changes; if commit throws they stay pending.
		resourceBase.commit();
		modifiedVector = new Vector<DogmaResource>();
		modifiedMap = new HashMap<String, DogmaResource>();
	}

	/**
	 * This method is a method to insert resources from a text file into the current view
	 * as well as adding it to the resourcebase.
	 * 
	 * @param text
	 */
	public void insertResourcesFromTextFile(String text) {

		// The parser field is replaced on every call.
		parser = new DogmaQDUpdateParser();
		parser.parseTXT(text);

		insertResourceVector(parser.getResultVector());
	}

	/**
	 * This component returns the resourceVector describing the current view in the resourcecomponent.
	 * @return Vector with current view.
	 */
	public Vector <DogmaResource> getResourceVector() {

		return resourceVector;
	}

	/**
	 * @return The current used ResourceBase.
	 */
	public ResourceBase getResourceBase() {

		return resourceBase;
	}

	public void setResourceBase(ResourceBase rb) {

		// Null is rejected and the current base stays open. Otherwise the old base is closed
		// before the new one is opened, and the switch applies to all instances.
		if (rb != null) {

			resourceBase.close();
			resourceBase = rb;
			resourceBase.open();
		}
		else
			System.err.println("ResourceBase null.");	
	}

	/**
	 * This method copies a DogmaResource that is added to the resourcetable to an already
	 * existing DogmaResource in the current view. The Vectors of URIs and Connections
	 * are added to the Vector of the already existing DogmaResource. If there are modifications
	 * to the resource, it is inserted into the modifiedVector and the modifiedMap, to know
	 * which resource is modified and has to be updated in the resourcebase.
	 * 
	 * @param existingResource DogmaResource in view already
	 * @param newResource
	 */
	private void copyToExisting(DogmaResource existingResource, DogmaResource newResource) {

		// A URI is merged only if no URI with the same string exists, a connection only if its
		// identifier is new; re-adding identical data leaves the resource unmodified and causes no
		// write.
		Vector <DogmaURI> uriVector = newResource.getUris();
		Vector <DogmaConnection> connVector = newResource.getConnections();

		boolean modified = false;

		if(uriVector != null)  
			for (int j = 0; j < uriVector.size(); j++) {

				DogmaURI du = uriVector.get(j);

				String uriString = du.getUristring();

				if(!existingResource.hasUri(uriString)) {
					existingResource.addUri(du);
					modified = true;
				}
			}

		if(connVector != null)
			for (int j = 0; j < connVector.size(); j++) {

				DogmaConnection dc = connVector.get(j);
				String id = dc.getIdentifier();
				  if (!existingResource.hasConnection(id)) {
					existingResource.addConnection(dc);
					modified = true;
				}
			}
		if(modified) {

			// Keeps at most one entry per equal resource in modifiedVector.
			int idx = modifiedVector.indexOf(existingResource);
			if(idx == -1)
				modifiedVector.add(existingResource);
			else
				modifiedVector.setElementAt(existingResource, idx);
			modifiedMap.put(existingResource.getCanoname(), existingResource);
		}

		
	}
	
	/**
	 * This method closes the dbcomm component by saving the current last view to the resource base,
	 * and by updating the resourcebase with modifications to the selected resources during database CRUD.
	 * Next to this, the resource count of all connections of resources added to this database is recounted.
	 * This is because  the resources might have already existed in the database additional connections with these resources
	 * might exist that are not reflected in the connection-count of these DogmaResources.
	 * Finally, a cleanup method is performed on the resourcebase, the changes are committed and the
	 * resourcebase is closed.
	 */
	public void close()
	{
		// Save last view
		addLastView();

		// Update resourcebase with modifications.
		updateResources();

		// Recounts association of the connections
		getResourceBase().updateConnectionCount();

		// Do database cleanup
		getResourceBase().doCleanUp();

		// Commit changes
		getResourceBase().commit();

		// Close database.
		getResourceBase().close();

		System.out.println("Modifications saved to base.");
	}
}
