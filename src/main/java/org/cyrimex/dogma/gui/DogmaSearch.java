package org.cyrimex.dogma.gui;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import org.cyrimex.dogma.DogmaResource;

/**
 * Object class for storing dogma searches. This is used by DogmaSearchComponent
 * to access different searches. All searches also have a date.
 * 
 * @see DogmaSearchComponent
 *
 */
public class DogmaSearch implements Serializable {

	private static final long serialVersionUID = 5540814943548921908L;
	private String name;
	private Date created;
	private String[] columnNames;
	private String[][] searchData;
	private String tagText;
	private boolean nameless;
	/**
	 * Prefix that marks the generated names of nameless searches. It is stripped from given names,
	 * so only nameless searches start with it, and the name sort puts them last.
	 */
	public static final String lastString = "~"; 
	/**
	 * Shared registry of all searches, keyed by name. A later search with an equal name replaces
	 * the earlier one. Being static, it is not part of the serialised form.
	 */
	private static HashMap<String, DogmaSearch> searches = new HashMap<String, DogmaSearch>();
	
	/**
	 * Constructs new DogmaSearch object. 
	 * 
	 * @param name Name of the new search (set to null if creating a nameless search)
	 * @param columnNames Names of the columns for the search
	 * @param searchData The data to be included in the search
	 * @param tagText The tags to be included in the search
	 */
	public DogmaSearch(String name, String[] columnNames, String[][] searchData, String tagText) {
		update(columnNames, searchData, tagText);
		if(name == null) {
			nameless = true;
			// The name is the prefix plus the current date string from index 5 onward. Two
			// nameless searches that get the same string replace each other.
			this.name = lastString + " " + DogmaResource.dateString(new Date()).substring(5);
		}
		else {
			nameless = false;
			// Every "~" is removed. An empty string is not null, so it makes a named search called
			// "".
			this.name = name.replace(lastString, "");
		}
		searches.put(this.name, this);
	}
	
	/**
	 * Updates this search with new parameters.
	 * 
	 * @param columnNames Names of the columns for the search
	 * @param searchData The data to be included in the search
	 * @param tagText The tags to be included in the search
	 */
	public void update(String[] columnNames, String[][] searchData, String tagText) {
		created = new Date();
		this.columnNames = columnNames;
		this.searchData = searchData;
		this.tagText = tagText;
	}
	
	/**
	 * Gets the name of this search.
	 * 
	 * @return The name of this search.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Gets the date that this search was created on.
	 * 
	 * @return The date that this search was created on.
	 */
	public Date getDate() {
		return created;
	}
	
	/**
	 * Gets the column names.
	 * 
	 * @return The column names.
	 */
	public String[] getColumnNames() {
		return columnNames;
	}
	
	/**
	 * Gets searchs' search data.
	 * 
	 * @return The searchs' search data.
	 */
	public String[][] getSearchData() {
		return searchData;
	}
	
	/**
	 * Gets the tag text for this search.
	 * 
	 * @return The tag text for this search.
	 */
	public String getTagText() {
		return tagText;
	}
	
	/**
	 * Gets the search with the given name (null if does not exist).
	 * 
	 * @param name Name of the search to be retrieved.
	 * @return The search with the given name (null if does not exist).
	 */
	public static DogmaSearch getByName(String name) {
		return searches.get(name);
	}
	
	/**
	 * Returns true if this is a nameless search (i.e. the name of the search
	 * was not given at creation time).
	 * 
	 * @return True if this is a nameless search.
	 */
	public boolean isNameLess() {
		return nameless;
	}
	
	/**
	 * Gets the names of all searches, sorted either by name (nameless searches last)
	 * or by time (newest first).
	 * 
	 * @param sortByName True to sort by name, false to sort by time.
	 * @return The sorted search names.
	 */
	public static String[] getSearchNames(boolean sortByName) {
		class SearchComparator implements Comparator<DogmaSearch> {
			boolean sortByName;
			public SearchComparator(boolean sortByName) {
				this.sortByName = sortByName;
			}
			/**
			 * By name, prefixed names sort after all others and the rest use plain String order.
			 * By time, the Date order is negated, so the newest search comes first.
			 */
			public int compare(DogmaSearch a, DogmaSearch b) {
					if(sortByName) {
						String aName = a.getName();
						String bName = b.getName();
						if(aName.startsWith(lastString) && !bName.startsWith(lastString)) {
							return 1;
						}
						else if(!aName.startsWith(lastString) && bName.startsWith(lastString)) {
							return -1;
						}
						else {
							return aName.compareTo(bName);
						}
					}
					else {
						return -1 * a.getDate().compareTo(b.getDate());
					}
			}
		}
		SearchComparator sComp = new SearchComparator(sortByName);
		DogmaSearch[] searchArray = searches.values().toArray(new DogmaSearch[0]);
		Arrays.sort(searchArray, sComp);
		String[] names = new String[searchArray.length];
		for(int i=0; i < names.length; i++) {
			names[i] = searchArray[i].getName();
		}
		return names;
	}
	
	/**
	 * Loads searches and sets them to the search store. Currently does nothing.
	 */
	public static void loadSearches() {
		
	}
}
