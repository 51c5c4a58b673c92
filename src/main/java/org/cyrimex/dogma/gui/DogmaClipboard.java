/*
 * Keeps one shared list of DogmaResource objects and moves it through the system clipboard in the
 * DogmaResourceTransfer format. Copying clears the local list, fills it from the selected table
 * rows, then writes the list as a single array. Reading checks that the format is available before
 * it fetches that array and casts it back.
 */
package org.cyrimex.dogma.gui;

import java.util.Vector;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Display;
import org.cyrimex.dogma.DogmaResource;

public class DogmaClipboard {

	/**
	 * Created when the class loads, so the SWT clipboard is tied to whatever display is current on
	 * the thread that first touches this class.
	 */
	private static DogmaClipboard instance = new DogmaClipboard();
	
	private Vector <DogmaResource> contents = new Vector<DogmaResource>();
	
	private Clipboard clipboard;

	
	private DogmaClipboard() {
		clipboard = new Clipboard(Display.getCurrent());
	}
	
	
	public static DogmaClipboard getInstance() {
		
		return instance;
	}
	
	
	/**
	 * Only appends to the local list; nothing reaches the system clipboard until copyContents
	 * runs.
	 */
	public void add(DogmaResource resource) {
		
		contents.add(resource);
	}
	
	
	public void copyResources(DogmaResourceTable model, int[] rows) {
		
		contents.removeAllElements();
		
		DogmaResource dr = null;
		
		for (int i = 0; i < rows.length; i++) {
			
			// Rows that yield no resource are skipped, so three selected rows with one empty give
			// a two-element array.
			if((dr = TableLib.rowToResource(model, rows[i])) != null) {
				System.out.println("wrote: from "+dr.getFromAmount()+" to: "+dr.getToAmount());
				
				contents.add(dr);
			}
		}
		
		copyContents();
	}
	
	
	protected void copyContents() {

		DogmaResourceTransfer drt = DogmaResourceTransfer.getInstance();
		
		Transfer[] types = new Transfer[] {drt};
		DogmaResource[] dr = new DogmaResource[contents.size()];
		contents.toArray(dr);
		clipboard.setContents(new Object[] {dr}, types);
	}

	
	public DogmaResource getFirstOnClipboard() {
		
		if(!dogmaResourceOnClipboard()) return null;
		
		DogmaResourceTransfer drt = DogmaResourceTransfer.getInstance();
		DogmaResource[] con = (DogmaResource[]) clipboard.getContents(drt);
		
		if (con == null || con.length == 0) return null;
		
		return con[0];
	}
	
	
	public Vector<DogmaResource> getContents() {
		
		if(!dogmaResourceOnClipboard()) return null;
		
		DogmaResourceTransfer drt = DogmaResourceTransfer.getInstance();
		DogmaResource[] con = (DogmaResource[]) clipboard.getContents(drt);
		
		if(con == null) return null;
		
		Vector <DogmaResource> dr = new Vector<DogmaResource>(con.length);
		
		for(int i = 0; i < con.length; i++)
			dr.add(con[i]);

		return dr;
	}
	
	
	public boolean dogmaResourceOnClipboard() {
		
		TransferData[] td = clipboard.getAvailableTypes();
		
		for (int i = 0; i < td.length; i++) {	
			if (DogmaResourceTransfer.getInstance().isSupportedType(td[i])) {
				
				return true;
			}
		}
		
		return false;
	}
}
