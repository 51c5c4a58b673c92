/*
 * Keeps one graph view of DogmaResource objects and their DogmaConnection links in the GUESS
 * visualiser, and extends that view as more resources are requested. On the first call to
 * addResource, the resources and their neighbours up to defaultSteps hops away (fetched from the
 * ResourceBase) are written to a GDF file, and GUESS is started on that file. On later calls, new
 * resources are added straight into the live graph. Several vectors of canonames, shared by every
 * method, record what is already in the graph so nodes and edges are not added twice. Closing the
 * window deletes the file and clears that state, so the next call starts a fresh GDF.
 */
package org.cyrimex.dogma;

import com.hp.hpl.guess.DirectedEdge;
import com.hp.hpl.guess.Graph;
import com.hp.hpl.guess.Guess;
import com.hp.hpl.guess.Node;
import com.hp.hpl.guess.storage.StorageFactory;
import com.hp.hpl.guess.ui.GMenuBar;
import com.hp.hpl.guess.ui.StatusBar;
import com.hp.hpl.guess.ui.VisFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.WindowConstants;

import org.python.util.PythonInterpreter;

/**
 * Singleton: every caller shares the one instance, so the bookkeeping vectors and guessLoaded
 * describe the single GUESS session this class drives.
 */
public class DogmaGraphHandler implements iDogmaGraphHandler {

	/**
	 * Name of the GDF file written by writeGDF; disposeGuessUI deletes this file and resets the
	 * field to null.
	 */
	private String lastLoadedGDF = null;
	/**
	 * True only after initGuess has got past GUESS start-up; it selects whether addResource edits
	 * the live graph or writes a new GDF.
	 */
	private boolean guessLoaded = false;
	private PythonInterpreter pi = Guess.getInterpreter();
	/**
	 * Script path passed to the Jython interpreter once GUESS has started.
	 */
	private final String graphWalker = "org/cyrimex/dogma/dogmaGraphWalker.py";
	/**
	 * Number of hops setInvisibleResources walks outward from the visible resources.
	 */
	private int defaultSteps = 3;
	private Vector<DogmaResource> visibleResources = new Vector<DogmaResource>();
	private Vector<DogmaResource> invisibleResources = new Vector<DogmaResource>(); //these are in GDF, but are not singleStaged	
	/**
	 * Keys are the from-canoname followed by the to-canoname, so an edge pair is written or added
	 * only once per direction.
	 */
	private Vector<String> loadedEdges = new Vector<String>();
	/**
	 * Canonames of visible resources; in the GDF, an edge is marked visible only when both of its
	 * ends are in here.
	 */
	private Vector<String> visibleCanos = new Vector<String>();
	private Vector<String> addedResources = new Vector<String>(); //this includes visible and invisible resources
	/**
	 * Source of neighbour resources; while it is null, no neighbours are fetched.
	 */
	private ResourceBase rb = null;
	/**
	 * Contains 53 entries: the 52 ASCII letters and '_'. Digits are not stored here because
	 * parseValue checks them with Character.isDigit.
	 */
	private HashSet<Character> allowedChars = new HashSet<Character>(52);
	
	/**
	 * Shape values written in the GDF "style" column, chosen by checkShape.
	 */
	private final String defaultShape = "1";
	private final String originalResourceColor = "blue";
	private final String neighbourResourceColor = "red";
	private final String articleShape = "1";
	private final String collectionShape = "3";
	private final String orgShape = "3";
	private final String personShape = "2";
	/**
	 * Connection type mapped to its chosen edge colour, so each type keeps one colour for the life
	 * of the singleton.
	 */
	private Hashtable<String, String> connectionTypes = new Hashtable<String, String>();
	private final String defaultConnectionColor = "green";
	private final String defaultLabelColor = "yellow";
	/**
	 * Sixteen colours; generateConnectionColor gives each new connection type one that no other
	 * type is using yet.
	 */
	private final String[] connectionColors = new String[] {"aquamarine",
															"white",
															"blue",			
															"fuchsia",
															"gray",
															"forestgreen",
															"limegreen",
															"maroon",
															"navyblue",
															"olivegreen"	,
															"purple",			
															"red",
															"lightgray",
															"tealblue",
															"bittersweet",
															"yellow"
															};
	/**
	 * Once this is set, every connection type not seen before gets defaultConnectionColor, and no
	 * random colour is tried.
	 */
	private boolean connectionColorsUsed = false;
	/**
	 * Created eagerly when the class loads.
	 */
	private static DogmaGraphHandler instance = new DogmaGraphHandler();
	
	/**
	 * This class is created in singleton manner.
	 * Call getInstance() to get the instance of this class
	 * 
	 * */
	private DogmaGraphHandler() {
		// The set must be filled before parseValue runs; otherwise every character except a digit
		// becomes '_'.
		allowedChars.add('a');
		allowedChars.add('b');
		allowedChars.add('c');
		allowedChars.add('d');
		allowedChars.add('e');
		allowedChars.add('f');
		allowedChars.add('g');
		allowedChars.add('h');
		allowedChars.add('i');
		allowedChars.add('j');
		allowedChars.add('k');
		allowedChars.add('l');
		allowedChars.add('m');
		allowedChars.add('n');
		allowedChars.add('o');
		allowedChars.add('p');
		allowedChars.add('q');
		allowedChars.add('r');
		allowedChars.add('s');
		allowedChars.add('t');
		allowedChars.add('u');
		allowedChars.add('v');
		allowedChars.add('w');
		allowedChars.add('x');
		allowedChars.add('y');
		allowedChars.add('z');
		allowedChars.add('A');
		allowedChars.add('B');
		allowedChars.add('C');
		allowedChars.add('D');
		allowedChars.add('E');
		allowedChars.add('F');
		allowedChars.add('G');
		allowedChars.add('H');
		allowedChars.add('I');
		allowedChars.add('J');
		allowedChars.add('K');
		allowedChars.add('L');
		allowedChars.add('M');
		allowedChars.add('N');
		allowedChars.add('O');
		allowedChars.add('P');
		allowedChars.add('Q');
		allowedChars.add('R');
		allowedChars.add('S');
		allowedChars.add('T');
		allowedChars.add('U');
		allowedChars.add('V');
		allowedChars.add('W');
		allowedChars.add('X');
		allowedChars.add('Y');
		allowedChars.add('Z');
		allowedChars.add('_');
	}
	
	public static DogmaGraphHandler getInstance() {
		return instance;
	}
	
	/**
	 * A null argument is ignored, so once a resource base is set, it cannot be cleared through
	 * this method.
	 */
	public void setResourceBase(ResourceBase rb) {
		if(rb != null) {
			this.rb = rb;
		}
	}
	
	/**
	 * A negative distance is ignored. A distance of 0 means the GDF holds only the requested
	 * resources, with no hidden neighbours.
	 */
	public void setGraphWalkDistance(int distance) {
		if(distance >= 0) {
			this.defaultSteps = distance;
		}
	}
	
	/**
	 * Shows the given resources. Before GUESS runs, it writes a GDF and starts GUESS; while GUESS
	 * runs, it adds the resources and their direct neighbours to the live graph. Blank or null
	 * entries are dropped first; if nothing is left, it only prints an error.
	 */
	public void addResource(Vector<DogmaResource> r) {
		r = examineResources(r);
		
		if(r == null || r.size() == 0) {
			System.err.println("ERROR [DogmaGraphHandler]: invalid resource vector in addResource(..)");
		}else {
			
			if(guessLoaded) {
				//guessui is already in use
				Graph g = Guess.getGraph();
				if(g != null) {
					Vector<DogmaResource> resourcesToAdd = new Vector<DogmaResource>();
					Vector<DogmaConnection> newEdges = new Vector<DogmaConnection>();
					boolean resAdded = false;
					boolean toCenter = false;
					// Neighbours are looked up before any node is added, so the canonames of the
					// resources in r are not yet in addedResources.
					Vector<DogmaResource> tmpRes = getConnectingResources(r);
					
					// Originals go first, so an index below r.size() marks an original. For
					// example, with 2 originals and 3 neighbours, indices 0–1 are coloured blue
					// and 2–4 red.
					for(int i = 0; i < r.size(); i++) {
						resourcesToAdd.add(r.get(i));
					}
					
					for(int i = 0; i < tmpRes.size(); i++) {
						resourcesToAdd.add(tmpRes.get(i));
					}
					
					for(int i = 0; i < resourcesToAdd.size(); i++) {
						String newRes = resourcesToAdd.get(i).getCanoname();
						if(!addedResources.contains(newRes)) {
							DogmaResource current = resourcesToAdd.get(i);
							String parsed = parseValue(newRes);
							// The node name is parseValue of the canoname, which matches the GDF
							// name column, so getNodeByName works the same way for nodes loaded
							// from the file.
							Node newNode = g.addNode(parsed);
							newNode.__setattr__("color", i < r.size() ? originalResourceColor : neighbourResourceColor);
							newNode.__setattr__("label", current.getName());
							newNode.__setattr__("canoname", current.getCanoname());
							newNode.__setattr__("connectionsTo", current.getToAmount());
							newNode.__setattr__("connectionsFrom", current.getFromAmount());
							// Node attributes mirror the GDF nodedef columns, so nodes added live
							// can be queried like nodes loaded from the file.
							newNode.__setattr__("connectionsTotal", current.getToAmount() + current.getFromAmount());
							newNode.__setattr__("class", current.getResourceClass());
							newNode.__setattr__("source", current.getSource());
							newNode.__setattr__("type", current.getType());
							newNode.__setattr__("loads", current.getLoads());
							newNode.__setattr__("rank", current.getRank());
							newNode.__setattr__("recency", current.getRecency());
							newNode.__setattr__("views", current.getViews());
							newNode.__setattr__("activity", current.getActivity());
							newNode.__setattr__("dvalue", current.getValue());
							newNode.__setattr__("found", current.attributeToString("found"));
							newNode.__setattr__("imported", current.attributeToString("imported"));
							newNode.__setattr__("loaded", current.attributeToString("loaded"));
							newNode.__setattr__("viewed", current.attributeToString("viewed"));
							newNode.__setattr__("added", current.attributeToString("added"));
							newNode.__setattr__("created", current.attributeToString("created"));
							
							addedResources.add(newRes);
							resAdded = true;
							// Only newly added nodes add their connections; edges of nodes that
							// were already present are not reconsidered here.
							Vector<DogmaConnection> iC = resourcesToAdd.get(i).getConnections();

							for(int j = 0; j < iC.size(); j++) {
								newEdges.add(iC.get(j));
							}
						}else {
							// The canoname is already known. This covers hidden nodes from the GDF
							// (invisible resources), which show() reveals. It also marks the view
							// to be re-centred if nothing new was added.
							g.getNodeByName(parseValue(newRes)).show();
							toCenter = true;
						}
					}
					
					for(int i = 0; i < newEdges.size(); i++) {
						String fromRes = newEdges.get(i).getFromcanoname();
						String toRes = newEdges.get(i).getTocanoname();
						// An edge is drawn only if both ends are now in the graph and this from/to
						// pair has not been loaded yet. Edges to resources not in the graph are
						// skipped.
						if(addedResources.contains(fromRes) && addedResources.contains(toRes)
								&& !loadedEdges.contains(fromRes + toRes)){
							DirectedEdge de = g.addDirectedEdge(g.getNodeByName(parseValue(fromRes)), g.getNodeByName(parseValue(toRes)));
							de.__setattr__("color", generateConnectionColor(newEdges.get(i).getType()));
							de.__setattr__("label", newEdges.get(i).getType());
							de.__setattr__("relationship", newEdges.get(i).getType());
							de.__setattr__("labelcolor", defaultLabelColor);
							loadedEdges.add(fromRes + toRes);
						}
					}
					
					if(resAdded) {
						// The layout is rerun only when the node set grew; a call that only
						// revealed existing nodes just centres the frame.
						g.gemLayout();
					}
					
					if(!resAdded && toCenter) {
						Guess.getFrame().center();
					}
					return;
				}
				
				//no graph available, reload guess with vector r and fresh bookkeeping
				this.guessLoaded = false;
				// The state is cleared, and guessLoaded is already false, so the recursive call
				// below takes the writeGDF/initGuess branch.
				this.visibleResources.removeAllElements();
				this.invisibleResources.removeAllElements();
				this.loadedEdges.removeAllElements();
				this.visibleCanos.removeAllElements();
				this.addedResources.removeAllElements();
				this.addResource(r);
			}else {				
				try {
					// If the file cannot be created, the exception is only printed and GUESS is
					// not started, so guessLoaded stays false.
					String gdf = writeGDF(r);
					this.initGuess(gdf);
				}catch(FileNotFoundException fnfe) {
					System.out.println(fnfe);
				}
			}
		}
	}
	
	/**
	 * Returns null for null or empty input. Otherwise it returns a new vector of the non-null
	 * entries whose canoname is non-blank, in the original order; duplicates are kept.
	 */
	private Vector<DogmaResource> examineResources(Vector<DogmaResource> resources) {
		if(resources == null || resources.size() == 0) {
			return null;
		}
		
		Vector<DogmaResource> result = new Vector<DogmaResource>(resources.size());
		
		DogmaResource current = null;
		String cano = null;
		for(int i = 0; i < resources.size(); i++) {
			try {
				current = resources.get(i);
			}catch(ClassCastException e) {
				System.err.println("ERROR [DogmaGraphHandler]: illegal classes in resource vector: " + e);
			}
			
			if(current != null) {
				cano = current.getCanoname();
				if(cano != null && cano.trim().length() > 0) {
					result.add(current);
				}
			}			
		}
		
		return result;
	}
	
	/**
	 * Returns the other end of every connection of the given resources, minus anything already
	 * added, each canoname at most once; an empty result needs no call to the resource base, and
	 * without a resource base the result is empty.
	 */
	private Vector<DogmaResource> getConnectingResources(Vector<DogmaResource> resources) {
		if(rb == null || resources == null || resources.size() == 0) {
			return new Vector<DogmaResource>(0);
		}else {
			HashSet<String> hs = new HashSet<String>();
			
			// Collects canonames into a set, so a neighbour reached through several connections is
			// requested only once.
			for(int i = 0; i < resources.size(); i++) {
				Vector<DogmaConnection> ic = resources.get(i).getConnections();
				if(ic != null) {
					for(int j = 0; j < ic.size(); j++) {
						String fromRes = ic.get(j).getFromcanoname();
						String toRes = ic.get(j).getTocanoname();
						
						String newRes;
						// Takes the end that is not this resource. A connection where this
						// resource is the from end yields the to end; otherwise it yields the from
						// end.
						if(resources.get(i).getCanoname().equals(fromRes)) {
							newRes = toRes;
						}else {
							newRes = fromRes;
						}
						
						// This filter relies on addedResources at the moment of the call, so
						// callers must record what they added before asking for the next ring.
						if(!this.addedResources.contains(newRes)) {
							hs.add(newRes);
						}
					}
				}
			}
			
			if(hs.size() == 0) {
				System.out.println("no resources to get");
				return new Vector<DogmaResource>(0);
			}
			
			String[] canosToGet = new String[hs.size()];
			
			hs.toArray(canosToGet);
			
			// The returned resources are whatever the resource base gives back for these
			// canonames.
			return rb.getResourceForGuess(canosToGet);
		}
	}
	
	/**
	 * Adds each not-yet-added resource to the visible vectors and to addedResources. Duplicates
	 * within the input are skipped because addedResources is checked per item.
	 */
	private void setOriginalResourcesOnly(Vector<DogmaResource> originalResources) {
		for(int i = 0; i < originalResources.size(); i++) {
			if(!this.addedResources.contains(originalResources.get(i).getCanoname())) {
				this.visibleResources.add(originalResources.get(i));
				this.addedResources.add(originalResources.get(i).getCanoname());
				this.visibleCanos.add(originalResources.get(i).getCanoname());
			}
		}
	}
	
	/**
	 * Like setOriginalResourcesOnly, but also adds the direct neighbours as visible resources when
	 * a resource base is set.
	 */
	private void setVisibleResources(Vector<DogmaResource> originalResources) {
		for(int i = 0; i < originalResources.size(); i++) {
			if(!this.addedResources.contains(originalResources.get(i).getCanoname())) {
				this.visibleResources.add(originalResources.get(i));
				this.addedResources.add(originalResources.get(i).getCanoname());
				this.visibleCanos.add(originalResources.get(i).getCanoname());
			}
		}
		
		if(this.rb == null) {
			return;
		}
		
		Vector<DogmaResource> neighbours = getConnectingResources(originalResources);
		for(int i = 0; i < neighbours.size(); i++) {
			if(!this.addedResources.contains(neighbours.get(i).getCanoname())) {
				this.visibleResources.add(neighbours.get(i));
				this.addedResources.add(neighbours.get(i).getCanoname());
				this.visibleCanos.add(neighbours.get(i).getCanoname());
			}
		}
	}
	
	/**
	 * Walks outward from visibleResources one ring per step, for defaultSteps rings, and records
	 * each ring as invisible. For example, with defaultSteps 3, resources up to three connections
	 * away are loaded but hidden.
	 */
	private void setInvisibleResources() {
		
		if(this.rb == null) {
			return;
		}
		
		Vector<DogmaResource> currentSet = new Vector<DogmaResource>();
		int stepsTaken = 0;
		
		for(int i = 0; i < this.visibleResources.size(); i++) {
			currentSet.add(this.visibleResources.get(i));
		}
		
		// Once a ring comes back empty, later rounds pass an empty set, and getConnectingResources
		// returns empty without calling the resource base.
		while(stepsTaken < this.defaultSteps) {
			currentSet = getConnectingResources(currentSet);
			
			// Each ring is recorded in addedResources before the next round, so
			// getConnectingResources does not return earlier resources again.
			for(int i = 0; i < currentSet.size(); i++) {				
				this.invisibleResources.add(currentSet.get(i));
				this.addedResources.add(currentSet.get(i).getCanoname());
			}
			
			stepsTaken++;
		}
	}
	
	/**
	 * Writes the nodes and edges of the initial view to a new GDF file in the working directory
	 * and returns its name. Visible rows are written before hidden ones, and edges are written
	 * only where both ends were written as nodes.
	 */
	private String writeGDF(Vector<DogmaResource> r) throws FileNotFoundException {
		Vector<DogmaConnection> visibleEdges = new Vector<DogmaConnection>();
		Vector<DogmaConnection> invisibleEdges = new Vector<DogmaConnection>();
		DogmaTime dt = new DogmaTime();
		String writeTo = "dogmaGraph-" + dt.toString() + ".gdf";
		// Stored before writing so that disposeGuessUI deletes this file later.
		this.lastLoadedGDF = writeTo;
		
        PrintWriter gdf = new PrintWriter(writeTo);
       
        // Order matters: the invisible walk starts from visibleResources and excludes
        // addedResources, so the originals must be recorded first.
        this.setOriginalResourcesOnly(r);
        this.setInvisibleResources();
       
        // The row format below must keep this exact column order; each node row writes its values
        // in the same sequence.
        gdf.println("nodedef> " +
        			"name," +
        			"label," +
        			"canoname VARCHAR(128)," +
        			"connectionsTo INT," +
        			"connectionsFrom INT," +
        			"connectionsTotal INT," +
        			"class VARCHAR(64)," +
        			"source VARCHAR(128)," +
        			"type VARCHAR(32)," +
					"loads INT," +
					"rank INT," +
					"recency INT," +
					"views INT," +
					"activity INT," +
					"dvalue INT," +
					"found VARCHAR(64)," +
					"imported VARCHAR(64)," +
					"loaded VARCHAR(64)," +
					"viewed VARCHAR(64)," +
					" added VARCHAR(64)," +
					" created VARCHAR(64)," +
					"color," +
					"visible," +
					"style");
        Vector<DogmaConnection> iC;
       
        for(int i = 0; i < visibleResources.size(); i++){
           iC = visibleResources.get(i).getConnections();
           // The name column is parseValue of the canoname, the same form addResource uses with
           // getNodeByName later.
           gdf.println(parseValue(visibleResources.get(i).getCanoname()) + ","
        		      	+ visibleResources.get(i).attributeToString("name") + ","
        		   		+ visibleResources.get(i).attributeToString("canoname") + ","
        		   		+ visibleResources.get(i).attributeToString("connectionsTo") + ","
        		   		+ visibleResources.get(i).attributeToString("connectionsFrom") + ","
        		   		+ visibleResources.get(i).attributeToString("connectionsTotal") + ","
        		   		+ visibleResources.get(i).attributeToString("resourceClass") + ","
        		   		+ visibleResources.get(i).attributeToString("source") + ","
        		   		+ visibleResources.get(i).attributeToString("type") + ","
        		   		+ visibleResources.get(i).attributeToString("loads") + ","
        		   		+ visibleResources.get(i).attributeToString("rank") + ","
        		   		+ visibleResources.get(i).attributeToString("recency") + ","
        		   		+ visibleResources.get(i).attributeToString("views") + ","
        		   		+ visibleResources.get(i).attributeToString("activity") + ","
        		   		+ visibleResources.get(i).attributeToString("value") + ","
        		   		+ visibleResources.get(i).attributeToString("found") + ","
        		   		+ visibleResources.get(i).attributeToString("imported") + ","
        		   		+ visibleResources.get(i).attributeToString("loaded") + ","
        		   		+ visibleResources.get(i).attributeToString("viewed") + ","
        		   		+ visibleResources.get(i).attributeToString("added") + ","
        		   		+ visibleResources.get(i).attributeToString("created") + ","
        		   		+ originalResourceColor + ","
        		   		+ "true,"
        		   		+ checkShape(visibleResources.get(i).getType()));
           
           // Connections are collected once each, using DogmaConnection equality, and are filtered
           // when edges are written.
           for(int j = 0; j < iC.size(); j++) {
        	   if(!visibleEdges.contains(iC.get(j))) {
        		   visibleEdges.add(iC.get(j));
        	   }
           }
           iC = null;
        }
        
        for(int i = 0; i < invisibleResources.size(); i++){
            iC = invisibleResources.get(i).getConnections();
            // Hidden rows use the neighbour colour and visible=false; addResource can show them
            // later with show().
            gdf.println(parseValue(invisibleResources.get(i).getCanoname()) + ","
         		      	+ invisibleResources.get(i).attributeToString("name") + ","
         		   		+ invisibleResources.get(i).attributeToString("canoname") + ","
         		   		+ invisibleResources.get(i).attributeToString("connectionsTo") + ","
         		   		+ invisibleResources.get(i).attributeToString("connectionsFrom") + ","
         		   		+ invisibleResources.get(i).attributeToString("connectionsTotal") + ","
         		   		+ invisibleResources.get(i).attributeToString("resourceClass") + ","
         		   		+ invisibleResources.get(i).attributeToString("source") + ","
         		   		+ invisibleResources.get(i).attributeToString("type") + ","        		   		
         		   	    + invisibleResources.get(i).attributeToString("loads") + ","
        		   		+ invisibleResources.get(i).attributeToString("rank") + ","
        		   		+ invisibleResources.get(i).attributeToString("recency") + ","
        		   		+ invisibleResources.get(i).attributeToString("views") + ","
        		   		+ invisibleResources.get(i).attributeToString("activity") + ","
        		   		+ invisibleResources.get(i).attributeToString("value") + ","
        		   		+ invisibleResources.get(i).attributeToString("found") + ","
        		   		+ invisibleResources.get(i).attributeToString("imported") + ","
        		   		+ invisibleResources.get(i).attributeToString("loaded") + ","
        		   		+ invisibleResources.get(i).attributeToString("viewed") + ","
        		   		+ invisibleResources.get(i).attributeToString("added") + ","
        		   		+ invisibleResources.get(i).attributeToString("created") + ","
         		   		+ neighbourResourceColor + ","
         		   		+ "false,"
         		   		+ checkShape(invisibleResources.get(i).getType()));
            
            for(int j = 0; j < iC.size(); j++) {
         	   if(!invisibleEdges.contains(iC.get(j))) {
         		   invisibleEdges.add(iC.get(j));
         	   }
            }
            iC = null;
         }
       
       // Edges found through visible resources are written first, so a pair found through both
       // lists is written with visible=true.
       gdf.println("edgedef>node1,node2,label,relationship VARCHAR(128),directed,visible,color");
       String conType;
       String fromRes;
       String toRes;
       for(int i = 0; i < visibleEdges.size(); i++){
    	   conType = visibleEdges.get(i).getType();
    	   fromRes = visibleEdges.get(i).getFromcanoname();
    	   toRes = visibleEdges.get(i).getTocanoname();
    	   
    	   // A visible edge needs both ends to be visible nodes; a link to a hidden node is left
    	   // to the loop over invisibleEdges.
    	   if(this.visibleCanos.contains(fromRes) && this.visibleCanos.contains(toRes) &&
    			   !loadedEdges.contains(fromRes + toRes)) {
           
	           gdf.println(parseValue(fromRes) + ","
	        		   	+ parseValue(toRes) + ","
	        		   	+ conType + ","
	        		   	+ conType + ","
	        		   	+ "true,"
	        		   	+ "true,"
	        		   	+ generateConnectionColor(conType));    
	           // Recording the pair here keeps the same directed pair out of the invisible section
	           // and out of later live additions.
	           this.loadedEdges.add(fromRes + toRes);
    	   }
       }
       
       for(int i = 0; i < invisibleEdges.size(); i++){
    	   conType = invisibleEdges.get(i).getType();
    	   fromRes = invisibleEdges.get(i).getFromcanoname();
    	   toRes = invisibleEdges.get(i).getTocanoname();
    	   
    	   // Any pair of written nodes qualifies here. These edges are directed and hidden.
    	   if(this.addedResources.contains(fromRes) && 
    			   this.addedResources.contains(toRes) &&
    			   !loadedEdges.contains(fromRes + toRes)) {
           
	           gdf.println(parseValue(fromRes) + ","
	        		   	+ parseValue(toRes) + ","
	        		   	+ conType + ","
	        		   	+ conType + ","
	        		   	+ "true,"
	        		   	+ "false,"
	        		   	+ generateConnectionColor(conType));    
	           this.loadedEdges.add(fromRes + toRes);
    	   }
       }
       
        // The file must be closed before initGuess reads it.
        gdf.close();
        
        return writeTo;
	}
	
	/**
	 * Parses a cano value into a node name usable in a GDF file:
	 * characters other than digits, ascii letters and '_' are replaced
	 * with '_'.
	 * */
	private String parseValue(String value) {
		// Null or blank input returns the literal text "null".
		if(value != null && value.trim().length() != 0) {
			boolean legalCharFound = false;
			boolean illegalCharFound = false;
			boolean digitFound = false;
			char replacement = '_';
			char[] input = value.toCharArray();
			String result = "";
			String prefix = "r"; //prepended to values made only of digits or only of replaced characters
			
			for(int i = 0; i < input.length; i++) {
				
				// Character.isDigit also accepts non-ASCII digits, so such digits are kept
				// unchanged.
				if(Character.isDigit(input[i])) {
					digitFound = true;
				}else {
					if(!allowedChars.contains(input[i])) {
						input[i] = replacement;
						illegalCharFound = true;
					}else {
						legalCharFound = true;
					}
				}
				
				result += input[i];
			}
			
			// Prefixed only when the value is all digits, or when every character was replaced.
			// For example, "123" becomes "r123", "!!" becomes "r__", "a b" becomes "a_b", and
			// "1-2" becomes "1_2".
			if((digitFound && !legalCharFound && !illegalCharFound) || (!digitFound && !legalCharFound && illegalCharFound)) {
				StringBuffer sb = new StringBuffer(result);
				sb.insert(0, prefix);
				result = sb.toString();
			}
			
			return result;
		}else {
			return "null";
		}
	}
	
	/**
	 * Returns the colour stored for this type. For a new type, it tries up to 16 random picks and
	 * takes the first colour not used by another type. The type must not be null, because
	 * Hashtable throws NullPointerException on a null key.
	 */
	private String generateConnectionColor(String type){
		
		if(this.connectionTypes.containsKey(type)) {
			return this.connectionTypes.get(type);
		}else {
			if(this.connectionColorsUsed) {
				return this.defaultConnectionColor;
			}
			
			Random rand = new Random();
			String randomColor = "";
			// Picks are random with repetition, so 16 attempts can all hit used colours even while
			// some colours are still free.
			for(int roundCount = 0; roundCount < this.connectionColors.length; roundCount++) {
				randomColor = this.connectionColors[rand.nextInt(connectionColors.length)];
				if(!this.connectionTypes.containsValue(randomColor)) {
					this.connectionTypes.put(type, randomColor);
					return randomColor;
				}
			}
			// From now on, new types get the default colour without being stored; types stored
			// earlier keep their colours.
			this.connectionColorsUsed = true;
			
			return this.defaultConnectionColor;
		}
	}
	
	/**
	 * Maps a resource type, ignoring case, to a style value: collection and organization share one
	 * shape, person has its own, and article and any other type use the default. A null type
	 * throws NullPointerException.
	 */
	private String checkShape(String type){
		
		if(type.equalsIgnoreCase("article")) {
			return articleShape;
		}else if(type.equalsIgnoreCase("collection")) {
			return collectionShape;
		}else if(type.equalsIgnoreCase("organization")) {
			return orgShape;
		}else if(type.equalsIgnoreCase("person")) {
			return personShape;
		}else {
			return defaultShape;
		}
	}
	
    /**
     * Starts GUESS on the given GDF file, replaces its exit behaviour with disposeGuessUI, and
     * then runs the graph walker script. Any failure is shown in the status bar, and guessLoaded
     * stays false if it happens before start-up completes.
     */
    private void initGuess(String gdf) {   
    	try {
			Guess.configureUI();
			

			StorageFactory.useDBServer();
			// The storage must be set up and loaded with the file before Guess.init builds the UI
			// on it.
			StorageFactory.loadFromFile(gdf);
			Guess.init(1, true, false);
			
			VisFactory.getFactory().setDirected(true);

			//now for exit button to work correctly
			GMenuBar guessMenu = Guess.getMainUIWindow().getGMenuBar();
			// The last item of the first menu is treated as the exit item.
			JMenuItem exitItem = guessMenu.getMenu(0).getItem(guessMenu.getMenu(0).getItemCount()-1);
			ActionListener[] listeners = exitItem.getActionListeners();
			// All existing listeners are removed, so choosing exit runs only disposeGuessUI below.
			for (int i=0; i<listeners.length; i++){ 
			  exitItem.removeActionListener(listeners[i]); 
			} 

			// Both exit paths, the menu item and closing the window, clean up through
			// disposeGuessUI.
			exitItem.addActionListener(new ActionListener() { 
			  public void actionPerformed(ActionEvent e) { 
			    disposeGuessUI();
			  }
			});
			
			//default method for exit
			Guess.getMainUIWindow().setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

			//...and for windows close operation
			Guess.getMainUIWindow().addWindowListener(new WindowAdapter() {
			  @Override
			  public void windowClosing(WindowEvent e) {
			    disposeGuessUI();
			  }
			});

			// Set before the script runs, so a failure in the script still leaves addResource
			// using the live graph.
			this.guessLoaded = true;
	    
			pi.execfile(this.graphWalker);
			
    	}catch(Exception e) {
			StatusBar.setErrorStatus( e.toString() );
			e.printStackTrace();
		}    
    }

    /**
     * Ends the GUESS session: deletes the GDF file, shuts GUESS down and clears every bookkeeping
     * vector, so the next addResource writes a new file. connectionTypes is not cleared, so edge
     * colours per type carry over.
     */
    private void disposeGuessUI(){
      System.out.println("disposing guess");
      try {
    	  // If no file name is stored, new File(null) throws NullPointerException, which the catch
    	  // below reports.
    	  File gdf = new File(this.lastLoadedGDF);
    	  gdf.delete();
    	  gdf = null;
    	  this.lastLoadedGDF = null;
      }catch(Exception e) {
    	  System.err.println("ERROR [DogmaGraphHandler]: unable to remove last loaded GDF-file.");
    	  System.err.println(e);
      }
      Guess.setAppletMode(true, null);
      Guess.shutdown();
      // Clearing these together keeps addedResources, visibleCanos and loadedEdges consistent with
      // an empty graph.
      this.visibleResources.removeAllElements();
      this.invisibleResources.removeAllElements();
      this.loadedEdges.removeAllElements();
      this.visibleCanos.removeAllElements();
      this.addedResources.removeAllElements();
      this.guessLoaded = false;
    }
 	
	/**
	 * Demonstration run on a FakeBase resource. No resource base is set on the handler, so no
	 * neighbours are fetched and the GDF holds only this resource.
	 */
	public static void main(String[] args) {
		DogmaGraphHandler dgh = DogmaGraphHandler.getInstance();
		Vector<DogmaResource> resources = new Vector<DogmaResource>();
		
		FakeBase fakeBase = FakeBase.getInstance();
		fakeBase.setFakeBase();
		fakeBase.createRandomConnections();
		String cn1 = "Jim_Beam";
		DogmaResource dr = fakeBase.getResource(cn1);
		dr.addTag("tagi");
		
		dr.addTag("toinen tagi");
		
		resources.add(dr);
		
		// This is the first call, so it writes a GDF and starts GUESS.
		dgh.addResource(resources);
	}
}
