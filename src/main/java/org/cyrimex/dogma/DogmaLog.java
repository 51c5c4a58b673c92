package org.cyrimex.dogma;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

/**
 * <p>A singleton pattern logger for Dogma framework to log events into a
 * text file. Logging entries will have a date, resource name, event id and then 
 * the message (in order left to right). Dividers between the entries will be "#".</p>
 * <p>No other formatting is performed.</p>
 * <p>Implements iLog -interface, thus all generic functionality (that does not
 * clash with this classes context/nature) is explained in iLog -interface 
 * description.</p>
 */
	
public class DogmaLog implements iLog
{
	private static String logFile = "dogmalog.txt";
	private String divider = "#";
		
	// Singleton: the constructor is private, the instance is created lazily
	// by the holder class.
	private DogmaLog() { }
	private static class SingletonHolder { 
		private static DogmaLog instance = new DogmaLog();
	}
	public static DogmaLog getInstance() 
	{
		return SingletonHolder.instance;
	}
	
	/**
	 * <p>Add a new event to be logged from source resource r. Source will be the
	 * resources canonical name and an assigned event id.</p>
	 * <p>An event id of 0 is used for events without an id.</p>
	 * <p>Date will be added automatically and is based on the time of saving this
	 * event to the log.</p>
	 */
	public void addEvent(iResource r, int eventId, String event)
	{		
		String newLine = DogmaTime.getCurrentTime() + 
						 this.divider + 
						 r.getCanoname() + 
						 this.divider + 
						 eventId + 
						 this.divider +
						 event;
		
		writeToLog(newLine);
		
		return;
	}
	
	/**
	 * Add an event to the log without error id.  This is the same as addEvent(r, 0, event)
	 * @param r
	 * @param event
	 */
	public void addEvent(iResource r, String event) 
	{
		addEvent(r, 0, event);
	}
	
	/**
	 * <p>Takes in a String to add to the log, makes a few checks (if empty or null).
	 * Adds a new line character after the last entry.</p>
	 * @param line
	 */
	public void writeToLog(String line) 
	{
		if (line == null || line.trim().length() == 0)
			return;

		try
		{
			BufferedWriter out = new BufferedWriter(
                    new FileWriter(logFile, true));
            out.write(line);
            out.newLine();
            out.close();
		}
		catch (IOException e)
		{
			System.out.println("Writing to \"" + logFile + "\" failed.");
		}
	}
	
	/**
	 * <p>Takes in value from each string of the String array and writes to the log file.</p>
	 * <p>Null and blank elements are skipped, so the end result is like there
	 * were no empty elements to begin with.</p>
	 * 
	 * @param lines
	 */
	public void writeToLog(String[] lines) 
	{
		if (lines == null || lines.length == 0)
			return;
		
		try
		{
			BufferedWriter out = new BufferedWriter(
                    new FileWriter(logFile, true));
            for (int i = 0; i < lines.length; i++) 
            {
            	if (lines[i] == null || lines[i].trim().length() <= 0) 
            		continue;
            	else 
            	{
            		out.write(lines[i]);
            		out.newLine();
            	}
            }
            out.flush();
            out.close();
		}
		catch (IOException e)
		{
			System.out.println("Writing to \"" + logFile + "\" failed.");
		}
	}
}
