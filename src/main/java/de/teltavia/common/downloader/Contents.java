package de.teltavia.common.downloader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.SerializationException;

import de.teltavia.common.CommonConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Small class s to handle download of an additional external content.
 * 
 */
public class Contents
{
	/** last argument to save the last update timestamp */
	long accessTime;
	/**
	 * Index of the next pixmap to fetch. It equals data.size once all pixmaps are stored.
	 */
	int pixmapCounter;
	String programVersion;
	ContentData data;
	
	/* Resolved package name to entry index. */
	Map<String,Integer> sbcPackages;
	/**
	 * This is the version of the running program. programVersion holds the version recorded at the
	 * last download.
	 */
	String externalVersion;

	public Contents() {
		this.clear();
	}

	public Contents(String thisVersion) {
		this.clear();
		externalVersion = thisVersion;
	}
	
	public void clear() {
		data = new ContentData();
		accessTime = 0;
		programVersion = null;
		pixmapCounter = 0;
		// With null, packageIndex() returns -1 for every name.
		sbcPackages = null;
	}
	
	public boolean indexValid() {
		// The cleared defaults (-1) fail both checks.
		if (data.size <= 0) return false;
		if (data.version <= 0) return false;
		return true;
	}
	
	public boolean pixmapValid() {
		// A fresh object gives 0 against -1, which is false.
		if (pixmapCounter==data.size)
			return true;
		return false;
	}
	
	public long timeSinceAccess() {
		return System.currentTimeMillis() - accessTime;
	}
	
	public void updateAccess() {
		accessTime = System.currentTimeMillis();
		/* Also update program version after download data. */
		programVersion = externalVersion;
	}
	
	public boolean programVersionMatch() {
		// A null version never matches, even when programVersion is null too.
		if (externalVersion==null)
			return false;
		if (externalVersion.equals(programVersion))
			return true;
		return false;
	}
	
	public Contents(String thisVersion, byte[] data) {
		this(thisVersion);
		fromData(data);
	}
	
	/**
	 * @param position index of the entry
	 * @param bigVersion true for the play link, false for the web link
	 * @return resolved link or null when position is out of range
	 */
	public String targetURL(int position, boolean bigVersion) {
		// Checked against data.size, so links must hold at least size entries.
		if (position<0 || position>=data.size)
			return null;
		
		ContentEntry e = data.links[position];
		String url = bigVersion?e.play:e.web;

		return data.resolve(url);
		
	}
	
	/** resolved image URL of one entry */
	public String pixmapURL(int position) {
		if (position<0 || position>=data.size)
			return null;
		
		ContentEntry e = data.links[position];
		return data.resolve(e.img);		
	}
	
	public boolean marked(int position) {
		if (position<0 || position>=data.size)
			return false;
		
		return data.links[position].mark;
	}

	
	public String pixmapFilename(int position) {
		String url = pixmapURL(position);
		// The last path segment is the file name: ".../img/a.png" gives "a.png". Entries whose
		// URLs share that segment share one local file.
		String[] parts = url.split("/");
		return parts[parts.length-1];
	}
	
	/** get display value for one key, test like normal HashMap get */
	public String value(String key) {
		if (data == null || data.msg == null)
			return null;
		if (data.msg.containsKey(key))
			return data.msg.get(key);
		return null;
	}
	
	/** Get a fuse value for certain app-entry bit. */
	public boolean fuse(int bit) {
		// Only bits 0 to 59 are read. The 1L keeps shifts above 31 in long range.
		if (data != null && bit >= 0 && bit < 60) {
			return (data.fuse1 & (1L << bit)) != 0;
		}
		return false;
	}
	
	/** Get a whole fuse value. */
	public long fuse() {
		if (data == null) {
			return 0;
		} else {
			return data.fuse1;
		}
	}
	
	/**
	 * Try to load existing extra data, create it when extra data is missing
	 * or we encounter a parsing error.
	 */
	public static Contents load(String savedFile, String versionProgram) {
		FileHandle file = Gdx.files.local(savedFile);
		Contents xd = null;
		// The debug flag forces fresh contents even when a file exists.
		if (file.exists() && !CommonConfig.instance().DEBUG_NO_LOAD_ADVERT()) {
			String s = file.readString();
			Gdx.app.debug("Contents","Loaded extra data "+file.name());
			Json json = new Json();
			json.addClassTag("hash",HashMap.class);
			try {
				// The whole object is restored, including accessTime and pixmapCounter. The running
				// program's version replaces the stored externalVersion.
				xd = json.fromJson(Contents.class, s);
				xd.externalVersion = versionProgram;
			} catch (SerializationException e) {
				Gdx.app.log("Contents","Cannot deserialize " + savedFile + " " + e);
				xd = new Contents(versionProgram);
			}
		} else {
			Gdx.app.debug("Contents","Creating new extra data in load()");
			xd = new Contents(versionProgram);
		}
		return xd;
	}
	
	/** 
	 * Save extra data to this file. 
	 */
	public void save(String savedFile) {
		Json json = new Json();
		json.addClassTag("hash",HashMap.class);
		String s = json.prettyPrint(this); 
		FileHandle file = Gdx.files.local(savedFile);
		if (CommonConfig.instance().DEBUG_NO_SAVE_ADVERT()) {
			Gdx.app.log(this.getClass().getSimpleName(), "WARNING: Saving extra data disabled!!!");
		} else {
			// The false flag overwrites the file rather than appending.
			file.writeString(s,false);
			Gdx.app.debug(getClass().getSimpleName(),
						  "Wrote file "+file.name()+" sucess="+file.exists()+" @ "+System.currentTimeMillis());
		}
	}
	
	public int size() {
		return data.size;
	}
	
	private void fromData(byte[] json_data)
	{
		// Decoded with the platform default charset.
		String s = new String(json_data);
		data = ContentData.fromData(s);
		generatePackages();
	}
	
	/** 
	 * Map every resolved package name to the index of its entry.
	 */
	private void generatePackages()
	{
		sbcPackages = new HashMap<String,Integer>();
		int i=0;
		for (ContentEntry e : data.links) {
			String pkgName = data.resolve(e.pkg);
			// When two entries resolve to the same name, the later index wins.
			sbcPackages.put(pkgName, i++);
		}
	}

	/**
	 * Returns the entry index of a package, -1 if it is not part of the contents.
	 */
	public int packageIndex(String pkgName) {
		if (sbcPackages == null) return -1;
		if (!sbcPackages.containsKey(pkgName)) return -1;
		return sbcPackages.get(pkgName);
	}	
	
	/**
	 * Just output to console.
	 */
	public void print() {
		System.out.println("Contents:");
		System.out.println("  t="+accessTime+" v="+programVersion+" cnt="+pixmapCounter);
		data.print();
	}
}
