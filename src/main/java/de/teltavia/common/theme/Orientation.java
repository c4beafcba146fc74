/*
 * Screen orientation that converts to a one-character token ("l", "p", or a blank for NONE) and to
 * an integer index (0, 1, or -1 for NONE).
 */
package de.teltavia.common.theme;

public enum Orientation {
	NONE, 
	LANDSCAPE,
	PORTRAIT;
	
	public String toToken() 
		{
		if (this == LANDSCAPE) return "l";
		else if (this == PORTRAIT) return "p";
		else return " ";
		}
		
	public int toInt()
		{
		if (this == LANDSCAPE) return 0;
		else if (this == PORTRAIT) return 1;
		else return -1;
		}
	}
