package de.teltavia.common.downloader;

/**
 * Json helper for ContentData class.
 *
 */
public class ContentEntry
{
	/**
	 * JSON fills these package-private fields by name.
	 */
	String pkg;
	String img = null, play = null, web = null;
	boolean mark;
	
	/** Not used in code, only read and written by JSON. */
	boolean dummy;
	String s;
	boolean update;
	
	/** Default creation - needed for JSON serialize. */
	public ContentEntry() {
	}

	/** creates entry with given parameters */
	public ContentEntry(String pkgName, String imgURL, String smallURL, String bigURL, boolean marked) {
		pkg = pkgName;
		img = imgURL;
		// smallURL is stored as web and bigURL as play. Contents.targetURL(i, true) returns play.
		web = smallURL;
		play = bigURL;
		mark = marked;
	}
	
	/**
	 * Just for console output.
	 */
	public String toString() {
		return ""+pkg+":"+img+" "+play+" "+web+" "+mark+" "+update;
	}
}
