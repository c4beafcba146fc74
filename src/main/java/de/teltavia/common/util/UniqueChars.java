package de.teltavia.common.util;

import java.util.HashSet;
import java.util.Iterator;

/** Class to collect the unique characters of added texts.
 * Not Thread-Safe. Use in 'main' thread or encapsulate in protected section. 
 */
public class UniqueChars {
	private HashSet<Character> charSet;
	private int fullsize;
	
	public UniqueChars() {
		charSet = new HashSet<Character>();
		fullsize = 0;
		}
	
	/** Gather characters from text */
	public void add(String text) {
		for (int i = 0; i < text.length(); i++) {char c = text.charAt(i); charSet.add(c); fullsize++;}
		}
	
	/** Full size is just counting all added chars including duplicates		 
	 */	
	public int fullsize() {
		return fullsize;
		}
	
	/**
	 * Characters come out in HashSet iteration order, not in the order they were added.
	 */
	public String getUnique() {
		char[] tmp = new char[charSet.size()];
		Iterator<Character> it = charSet.iterator(); int i = 0;
		while (it.hasNext()) {char c = it.next(); tmp[i] = c; i++; }
		return new String(tmp);
		}
	}
