package de.teltavia.common.downloader;

import com.badlogic.gdx.utils.Json;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Index of external contents as delivered by the web (JSON).
 */
public class ContentData
{
	/** version number and data checks, values below 1 are invalid data */
	public int version;
	/** number of entries in links list */
	public int size;
		
	/**
	 * Contents.fuse() reads single bits of fuse1 and returns fuse1 as a whole.
	 */
	public long fuse1, fuse2, fuse3;
	
	/** key values pairs to be insert in web and play urls */
	public Map<String,String> keys;
	
	/** key values pairs to be send for display a notes */
	public Map<String,String> msg;
	
	/** all links (names) which are download and show */
	public ContentEntry [] links;
	
	/** Default creation - needed for JSON serialize. */
	public ContentData() {
		this.clear();
	}
	
	/** creates empty data with given data object size */
	public ContentData(int dataSize) {
		this();
		size = dataSize;
		// The array holds dataSize null slots until entries are filled in.
		links = new ContentEntry[size];
	}
	
	/** clear data, invalid entryCount is created */
	public void clear()
	{
		// The value -1 for version and size makes Contents.indexValid() return false until parsed
		// data replaces it.
		version = -1;
		size = -1;
		keys = new HashMap<String,String>();
		msg = new HashMap<String,String>();
		links = null;
		fuse1 = 0;
	}	

	/** Parse JSON data into map structure */
	public static ContentData fromData(String jsonString)
	{
		Json json = new Json();
		/* add HashMap as internal, possible use it for key replacement */
		json.addClassTag("hash",HashMap.class);
		return json.fromJson(ContentData.class, jsonString);
	}
	
	/** 
	 * Resolve String, replace key with stored keys 
	 * Do not add multiple nested usage of variables!!!!  
	 */
	public String resolve(String text) {
		for (String key : keys.keySet()) {
			// The key is matched literally and not before a further letter or digit, so "$h" leaves
			// "$host" alone; the value is put in as it is. Map order is unspecified, so a value that
			// itself holds "$key" may or may not be resolved.
			text = text.replaceAll("\\$"+Pattern.quote(key)+"(?!\\w)", Matcher.quoteReplacement(keys.get(key)));
		}
		return text;
	}
	public void print() {
		System.out.println("ContentData:");
		System.out.println("  v="+version+" size="+size);
		for (String key : keys.keySet()) {
			System.out.println("  "+key+" => "+keys.get(key));
		}
		for (ContentEntry e : links) {
			System.out.println("  "+e);
		}
	}
}
