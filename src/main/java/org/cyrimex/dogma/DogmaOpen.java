package org.cyrimex.dogma;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Timer;

/**
 * Simple class to open files.
 *
 */
public class DogmaOpen {
	protected static Runtime rt = Runtime.getRuntime();
	protected static Process proc;
	protected static Timer timer;
	
	/**
	 * Attempts to open content according to the URI given. The uri can also be 
	 * a local file, it just needs to take the file protocol into account, 
	 * for example "file:///C:/path/to/file".
	 *@param uri String given in format like "http://...", 
	 *		"file:///C:/path/to/file", "../relative/path/to/file"
	 *@see open(String type, String uri) 
	 */
	public static void open(String uri) {
		open(null, uri);
	}	
	public static void open(String type, String uri) {
		if (uri == null || uri == "")
			return;
		String osName = "";
		try {
			osName = System.getProperty("os.name");
		} catch (Exception e){ 
			System.out.println("Operating system could not be determined.");
			System.out.println("Using CS linux as default");
			System.out.println("This could lead to files not opening correctly.");
			osName = "Linux";
		}
		
		String[] command = null;
		if (osName.toLowerCase().indexOf("mac") != -1) 
		{
			macOpen(type, uri);
		}
		else 
		{
			// if Windows, run "rundll32 url.dll,FileProtocolHandler" with the uri
			if (osName.toLowerCase().indexOf("windows") != -1) 
				command = winOpen(uri);
			// if Linux, run "gnome-open" with the uri
			else if (osName.toLowerCase().indexOf("linux") != -1) 
				command = linuxOpen(uri);
			
			if (command == null)
				return;
			
			// Run the command in its own thread
			class Opener extends Thread 
			{
				  private Process proc;
				  private String[] command;

				  public Opener(String[] command)
				  {
				     this.command = command;
				  }

				  public void run()
				  {
				     try
				     {			    	 
				    	 Runtime rt = Runtime.getRuntime();
				    	 proc = rt.exec(this.command);
				    	 proc.waitFor();
				     }
				     catch (IOException e)
				     {
				    	 System.out.println(e.getMessage());
				     }
				     catch (InterruptedException e1)
				     {
				    	 System.out.println(e1.getMessage());
				     }
				  }
			}
			
			Opener openIt = new Opener(command);
			openIt.start();			
		}
		return;
	}
	
	private static void macOpen (String type, String uri) {
		try {
			// Looked up by reflection, the class only exists on Mac OS
			Class fileMgr =
				Class.forName("com.apple.eio.FileManager");

			@SuppressWarnings("unchecked")
			Method openURL =
				fileMgr.getDeclaredMethod("openURL",
					new Class[] {String.class});


			openURL.invoke(null, new Object[] {uri});
		}
		catch (Exception e) {
			System.out.println("Opening files not yet working on Macintosh");
			System.out.println(e);
		}
	}
	
	private static String[] winOpen(String uri) {
		return new String[] {"rundll32", "url.dll,FileProtocolHandler", uri};
	}
	
	private static String[] linuxOpen(String uri) {
		return new String[] {"gnome-open", uri};
	}
}
