package org.cyrimex.dogma;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/**
 * Class for a simplified time format accepted by dogma.
 */
public class DogmaTime {
	/**
	 * Starts at the current time, so any constructor that returns early or sets nothing keeps the
	 * moment of creation.
	 */
	private GregorianCalendar calendar = new GregorianCalendar();

	// Constructors
	public DogmaTime() {
		// per default currentTime is set - 
		// no need for action here
	}

	/**
	 * A field below its lower bound takes the current value: negative year, hour, minute or
	 * second, and month or day below 1. Month is 1-based here. Values above the range go to the
	 * calendar unchanged.
	 */
	public DogmaTime(int year, int month, int date, int hour, int min, int sec){
		if(year < 0) year = calendar.get(GregorianCalendar.YEAR);
		if(month < 1) month = calendar.get(GregorianCalendar.MONTH) + 1;
		if(date < 1) date = calendar.get(GregorianCalendar.DATE);
		if(hour < 0) hour = calendar.get(GregorianCalendar.HOUR_OF_DAY);
		if(min < 0) min = calendar.get(GregorianCalendar.MINUTE);
		if(sec < 0) sec = calendar.get(GregorianCalendar.SECOND);

		calendar.set(year, month - 1, date, hour, min, sec); // '-1' because calendar months are zero-based
		calendar.set(GregorianCalendar.MILLISECOND, 0);
	}

	/**
	 * Creates a DogmaTime object from a given time string,
	 * If string does not have 14 characters, current time is used.
	 * 	 
	 * @param	time time String
	 */
	public DogmaTime(String time) {
		// Expects the 14-character layout yyyyMMddHHmmss, e.g. "20060501090503". A null string
		// throws NullPointerException, and non-numeric parts make Integer.valueOf throw
		// NumberFormatException.
		if(time.length() != 14) {
			System.out.println("Error with given time string.");
			System.out.println("Returned DogmaTime instance with current time.");
			return;
		}
		
		int year = Integer.valueOf(time.substring(0,4));
		int month = Integer.valueOf(time.substring(4, 6));
		int date = Integer.valueOf(time.substring(6, 8));
		int hour = Integer.valueOf(time.substring(8, 10));
		int min = Integer.valueOf(time.substring(10, 12));
		int sec = Integer.valueOf(time.substring(12, 14));
		
		// Two digits cannot give a negative value, but "00" as month or day selects the current
		// month or day.
		if(year < 0) year = calendar.get(GregorianCalendar.YEAR);
		if(month < 1) month = calendar.get(GregorianCalendar.MONTH) + 1;
		if(date < 1) date = calendar.get(GregorianCalendar.DATE);
		if(hour < 0) hour = calendar.get(GregorianCalendar.HOUR_OF_DAY);
		if(min < 0) min = calendar.get(GregorianCalendar.MINUTE);
		if(sec < 0) sec = calendar.get(GregorianCalendar.SECOND);

		calendar.set(year, month - 1, date, hour, min, sec); // '-1' because calendar months are zero-based
		calendar.set(GregorianCalendar.MILLISECOND, 0);
	}

	public DogmaTime(Date date) {
		this.calendar.setTime(date);
	}
	
	// Compare Methods
	public int compareTo(DogmaTime t) {
		// Both calendar results are folded to exactly -1, 0 or 1.
		if(this.gc().compareTo(t.gc()) < 0) return -1;
		if(this.gc().compareTo(t.gc()) == 0) return 0;

		return   1;
	}
	/**
	 * Checks if following passed Times belong to the given timeinterval started with s and ended with e.
	 * @param s Start time
	 * @param e End time
	 * @return true if between
	 * 
	 */
	public boolean isBetween(DogmaTime s, DogmaTime e) {
		// Both bounds are exclusive, so a time equal to s or e is not between them.
		if((this.compareTo(s) > 0) &&			
				(this.compareTo(e) < 0)) return true;

		return false;
	}

	/**
	 * Set the DogmaTime to current time.
	 */
	public void now() {
		// Replaces the calendar instead of resetting it, so earlier set values are dropped.
		this.calendar = new GregorianCalendar();
	}

	// Formatting Methods
	@Override
	/**
	 * @return time String
	 */
	public String toString() {
		String currentTime = "";

		// Every field after the year is zero-padded to two digits, e.g. 1 May 2006 09:05:03 gives
		// "20060501090503". This is the layout the String constructor reads.
		currentTime += calendar.get(GregorianCalendar.YEAR); 

		if(((calendar.get(GregorianCalendar.MONTH))+1) < 10) 
			currentTime += "0" + (calendar.get(GregorianCalendar.MONTH)+1);
		else currentTime += (calendar.get(GregorianCalendar.MONTH)+1);

		if((calendar.get(GregorianCalendar.DATE)) < 10) 
			currentTime += "0" + calendar.get(GregorianCalendar.DATE);
		else currentTime += calendar.get(GregorianCalendar.DATE);
		
		if(calendar.get(GregorianCalendar.HOUR_OF_DAY) < 10) 
			currentTime += "0" + calendar.get(GregorianCalendar.HOUR_OF_DAY);
		else currentTime += calendar.get(GregorianCalendar.HOUR_OF_DAY);
		
		if(calendar.get(GregorianCalendar.MINUTE) < 10) 
			currentTime += "0" + calendar.get(GregorianCalendar.MINUTE);
		else currentTime += calendar.get(GregorianCalendar.MINUTE);
		
		if(calendar.get(GregorianCalendar.SECOND) < 10) 
			currentTime += "0" + calendar.get(GregorianCalendar.SECOND);
		else currentTime += calendar.get(GregorianCalendar.SECOND);

		return currentTime;
	}

	/**
	 * Gives the current time as String.
	 * @return time String
	 */
	public static String getCurrentTime() {
		DogmaTime t = new DogmaTime();
		return t.toString();
	}

	/**
	 * @return calendar
	 */
	private GregorianCalendar gc() {
		return this.calendar;
	}

	/**
	 * Formats a time string for output.
	 * @param time time String
	 * @return formatted time String
	 */
	public static String getFormattedString(String time) {
		// Needs at least 14 characters. "20060501090503" gives "2006 05-01 09-05-03".
		return time.substring(0,4)+" "+time.substring(4,6)+"-"+time.substring(6,8)+" "+
		time.substring(8,10)+"-"+time.substring(10,12)+"-"+time.substring(12,14);			
	}

	/**
	 * Parses the input string to a well formed date String.
	 * Allowed formats are eg.:
	 * 2006-05-01
	 * 2006
	 * 2006-05
	 * 2006 05 06
	 * 
	 * @param date date to be parsed
	 * @return well formed date String 
	 */
	public static String parseDate(String date) {		

		// Tokens are split on '-' and ' '. The first must be 4 characters and each later one 2
		// characters, or null is returned. Digits are not checked.
		if(date==null) return null;

		// if date is small format, add missing values
		StringTokenizer t = new StringTokenizer(date, "- ");

		String conversion = "";
		String token = null;
		if(t.hasMoreTokens() && (token = t.nextToken()).length() == 4) {
			conversion += token;
		} else return null;

		int i = -1;
		// After the loop, i is the index of the last two-character token read, or -1 if only the
		// year was given.
		while((t.hasMoreTokens() && i < 4)) {
			i++;
			if((token = t.nextToken()).length() == 2) {					
				conversion += token;					
			} else return null;			
		}

		// Missing month and day become "01" and missing hours, minutes and seconds "00". "2006"
		// gives "20060101000000" and "2006-05" gives "20060501000000".
		for(int j = i; j<4; j++) {
			if(j==-1) conversion += "01";
			else if(j==0) conversion += "01";
			else conversion +="00";
		}					
		return conversion;
	}
	
	/**
	 * @return date 
	 */
	public Date getDate() {
		return this.calendar.getTime();
	}

}
