package de.teltavia.common.downloader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.utils.GdxRuntimeException;

import de.teltavia.common.util.SystemUtil;

/**
 * Short class for retrieving a GET call to an URL.
 * 
 * Download cycle sequence (see enum DownloadState):
 * NOP   - not running yet
 * STARTUP   - check if the local contents are still usable
 * LOAD_CONTENTS
 * WAIT_CONTENTS
 * LOAD_PIXMAP - load one pixmap which is referenced in contents
 * WAIT_PIXMAP - wait for one pixmap to download and if there are more
 *               then load this again
 * RELOAD      - a loop back to LOAD_CONTENTS, invalid local contents are
 *               replaced by empty contents
 * WAIT_RELOAD - after a RELOAD there is a timeout and after that a jump 
 *               forward to LOAD_CONTENTS
 * READY       - when download is finish and all information is available
 * 
 * A external content can be refresh via start(). Only when the remote version is newer than the
 * current version, the program will download all referenced pixmaps to be ready to show at times of
 * non internet connection.
 *
 * To shorten the waiting time for downloading new suggestions, there is a variable pauseTime,
 * which is used to increase waiting time in background and shorter in foreground.
 */
public class Downloader implements Runnable, Net.HttpResponseListener
{
	/** restart whole downloading all elements after this (seconds) 
	 * amount of time (one week) */
	public static final long ACCESS_PERIODS = 60*60*24*7;
	/** sleep time in seconds to wait before reload if downloading was not possible */
	public static final long BACKGROUND_PAUSE_TIME = 5 * 60;
	/** Shorter sleep time in seconds before a reload, used when the
	 * contents are shown (foreground loading). */
	public static final long FOREGROUND_PAUSE_TIME = 5;

	/** timeout in seconds for one download */
	public static final long DOWNLOAD_TIMEOUT = 60;

	/** Download or loading asynchronous runs in this thread. */
	private Thread thread = null;
	/**
	 * Kept so that a timeout in run() can cancel the request in flight.
	 */
	private Net.HttpRequest httpRequest = null;
	private Contents contents = null;
	private DownloadState state = null;
	private String programVersion = null;
	private String localDir = null;
	private String contentsURL = null;
	private String contentsFile = null;
	/**
	 * Milliseconds, compared with elapsed time in WAIT_RELOAD: 300 s gives 300000, 5 s gives 5000.
	 */
	private float pauseTime = 0;
	private int reloadCnt = 0;
	private boolean foreground = false;
	private boolean alwaysLoad = false;
	/**
	 * Set by the HTTP callback thread and read by callers without a lock.
	 */
	private boolean isNew = false;
	
	enum DownloadState {
		/** Not running yet */
		NOP,
		/** Has run minimum, check local data */
		STARTUP,
		/** Contents are out of date, run download for this */
		LOAD_CONTENTS,
		/** Receive the online contents start waiting */
		WAIT_CONTENTS,
		/** After loading of contents run this state */
		LOAD_PIXMAP,
		/** Wait for download of pixmaps */
		WAIT_PIXMAP,
		/** A download failed, start with a reload */
		RELOAD,
		/** Waiting for a pause before starting a new create
		 * of a reload contents */
		WAIT_RELOAD,
		/** Download is finished, the thread ends */
		READY
	}
	
	/**
	 * Constructor only create the class, not start anything. 
	 */
	public Downloader(String localDir, String ldFileName, String urlContents, 
					  String version)
	{
		setState(DownloadState.NOP);
		// An empty dir gives "", so paths are relative to local storage. "data" becomes "data/".
		if (localDir == null || localDir.length() <= 0) {
			this.localDir = "";
		} else if (localDir.endsWith("/")) {
			this.localDir = localDir;
		} else {
			this.localDir = localDir + "/";
		}
		this.contentsFile = ldFileName;
		this.contentsURL = urlContents;
		this.programVersion = version;
		// Restores saved progress (access time, pixmapCounter) before any start().
		contents = Contents.load(this.localDir + contentsFile, programVersion);
		
		setBackgroundLoading();
	}

	private synchronized void setState(DownloadState newState) {
		state = newState;
	}
	
	public String directory() {
		return localDir;
	}
			
	public synchronized DownloadState state() {
		return state;
	}

	/** Always load contents. Only to be used for debug purposes!!! */
	public void setAlwaysLoad(boolean onOff) {
		alwaysLoad = onOff;
	}

	/** Set timer for repeat online updates (probably) to a long time.
	 * This is more likely used to save webtraffic. */
	public synchronized void setBackgroundLoading() {
		pauseTime = 1000 * BACKGROUND_PAUSE_TIME;
		foreground = false;
	}
	
	/** Set timer for repeat online updates more often. This is the case
	 * when contents should be shown (change advert). */
	public synchronized void setForegroundLoading() {
		pauseTime = 1000 * FOREGROUND_PAUSE_TIME;
		foreground = true;
	}

	public synchronized boolean isRunning() {
		return state != DownloadState.NOP;
	}
	
	/** 
	 * Tells the caller that a new contents is loaded, we know this due
	 * to not-same thread.
	 * @return if the current contents is a NEW one since downloader start,
	 *         store this status until the next start()
	 */
	public boolean isNew() {
		return isNew;
		
	}
	
	/** 
	 * Tells if the current local contents are all loaded and usable.
	 * @return false if thread is still running or contents invalid
	 */
	public synchronized boolean isValid() {
		// Every state except NOP counts as running, READY included, until run() ends.
		if (isRunning()) return false;
		if (!contents.indexValid()) return false;
		if (!contents.pixmapValid()) return false;
		return true;
	}
	
	public synchronized int reloadCount() {
		return reloadCnt;
	}
	
	/**
	 * Start loading webpage to check version.
	 */
	public boolean start()
	{
		// Accepted only from NOP. While a cycle runs, this returns false.
		if (state() == DownloadState.NOP) {
			isNew = false;
			setState(DownloadState.STARTUP);
			// A finished cycle's thread has ended, so every start runs a new one.
			thread = new Thread(this);
			thread.start();
			return true;
		}
		return false;
	}
	
	/** Wait for thread to end */
	public void stop()
	{
		// READY ends the run() loop within one 10 ms tick. The empty contents saved afterwards
		// make the next STARTUP download again. NOP lets a later start() run, also when the
		// thread had already ended or never started.
		setState(DownloadState.READY);
		try {
			if (thread != null) thread.join();
		} catch (InterruptedException e) {
		}
		setState(DownloadState.NOP);
		// reset local storage
		contents = new Contents(programVersion);
		contents.save(localDir + contentsFile);
	}

	public Contents contents() {
		return contents;
	}
	
	@Override
	public void run()
	{
		boolean running = true;
		long startWaiting = 0;
		Gdx.app.debug(getClass().getSimpleName(), "Download thread started LD="+
					  localDir+" LF="+contentsFile+" URL="+contentsURL);
		reloadCnt = 0;
		while(running) {
			// HTTP callbacks change state on another thread. The WAIT states only poll for
			// timeouts.
			switch (state()) {
			case STARTUP: {
				/* Check if the local contents are still valid and recent enough. */
				long timeLoad = contents.timeSinceAccess()/1000;
				boolean versionMatch = contents.programVersionMatch();
				boolean versionValid = contents.indexValid();
				boolean pixmapValid = contents.pixmapValid();
				if (alwaysLoad) Gdx.app.log(getClass().getSimpleName(), "Warning: Always downloading contents is on (debug).");
				if (versionValid && pixmapValid && versionMatch &&
					timeLoad < ACCESS_PERIODS && !alwaysLoad) {
					Gdx.app.log(getClass().getSimpleName(),
								"Keep old contents version "+contents.data.version+
								" vm="+versionMatch+" vv="+versionValid+
								" dt="+timeLoad+"/"+ACCESS_PERIODS);
					setState(DownloadState.READY);
				} else {
					setState(DownloadState.LOAD_CONTENTS);
				}
				break;
			}
			case LOAD_CONTENTS:
				/* Takes global variable instead parameter due to API, 
				 * please dont call 2 versions at the same time. */
				startWaiting = System.currentTimeMillis();
				setState(DownloadState.WAIT_CONTENTS);
				downloadURL(contentsURL);
				break;
			case WAIT_CONTENTS:
				/* Check for timeout, the download itself runs asynchronous. */
				long diff = System.currentTimeMillis()-startWaiting;
				// 60 s gives 60000 ms.
				if(diff > DOWNLOAD_TIMEOUT * 1000) {
					Gdx.app.log(getClass().getSimpleName(), "Download timeout CONTENTS");
					setState(DownloadState.RELOAD);
					// State is already RELOAD, so the cancelled() callback changes nothing.
					if (httpRequest != null) Gdx.net.cancelHttpRequest(httpRequest);
				}
				break;
			case LOAD_PIXMAP:
				startWaiting = System.currentTimeMillis();
				setState(DownloadState.WAIT_PIXMAP);
				// pixmapCounter is saved after each pixmap, so a restart resumes at the next
				// missing one.
				int picNumber = contents.pixmapCounter;
				String url = contents.pixmapURL(picNumber);
				downloadURL(url);
				break;
			case WAIT_PIXMAP:
				diff = System.currentTimeMillis()-startWaiting;
				if(diff > DOWNLOAD_TIMEOUT * 1000) {
					picNumber = contents.pixmapCounter;
					Gdx.app.log(getClass().getSimpleName(), "Download timeout PIXMAP "+picNumber);
					setState(DownloadState.RELOAD);
					if (httpRequest != null) Gdx.net.cancelHttpRequest(httpRequest);
				}
				break;
			case RELOAD:
				startWaiting = System.currentTimeMillis();
				setState(DownloadState.WAIT_RELOAD);
				// Counts failed attempts since run() began.
				reloadCnt++;
				// Incomplete or outdated local contents become empty (version -1). The next
				// download is then taken whenever it is valid.
				if (!contents.indexValid() || !contents.pixmapValid() ||
					!contents.programVersionMatch()) {
					/* If there is no local contents available (and array),
					 * write an empty data entry. */
					Gdx.app.debug(getClass().getSimpleName(), "New local contents created in RELOAD.");
					contents = new Contents(programVersion);
				}
				break;
			case WAIT_RELOAD:
				diff = System.currentTimeMillis()-startWaiting;
				// pauseTime is read on every tick, so switching to foreground shortens a wait
				// already running.
				if(diff > pauseTime) {
					setState(DownloadState.LOAD_CONTENTS);
				}
				break;
			case READY:
				running = false;
				break;
			default:
				break;
			}
			SystemUtil.sleep(10);
		}
		// NOP lets start() be accepted again and lets isValid() become true.
		setState(DownloadState.NOP);
	}

	private void downloadURL(String url) {
		httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
		httpRequest.setUrl(url);
		httpRequest.setContent(null);
		Gdx.net.sendHttpRequest(httpRequest, this);
	}

	@Override
	public void handleHttpResponse(Net.HttpResponse httpResponse) {
		/* Handler for asynchronous call for downloading. */
		int status = httpResponse.getStatus().getStatusCode(); 
		// A response that arrives after a timeout has moved the state past WAIT is ignored.
		DownloadState last = state();
		if (status != HttpStatus.SC_OK) {
			Gdx.app.log(getClass().getSimpleName(), "An error ocurred since statusCode is not OK ("+status+")");
			if (last == DownloadState.WAIT_CONTENTS || last == DownloadState.WAIT_PIXMAP) {
				setState(DownloadState.RELOAD);
			}
		} else {
			byte[] data = httpResponse.getResult();
			if (last == DownloadState.WAIT_CONTENTS) {
				int updateOk = processContents(data);
				if (updateOk < 0) {
					setState(DownloadState.RELOAD);
				} else if (updateOk == 0) {
					setState(DownloadState.READY);
					Gdx.app.log(getClass().getSimpleName(), "Checked local contents but still valid version "+contents.data.version);
				} else {
					/* Can show online contents but maybe some teasers are missing. */
					Gdx.app.log(getClass().getSimpleName(), "Load new contents with version "+contents.data.version);
					setState(DownloadState.LOAD_PIXMAP);
				}
			}
			if (last == DownloadState.WAIT_PIXMAP) {
				// The file name comes from the entry just requested. The counter advances only
				// after the bytes decode as a pixmap, and it is saved so progress survives a
				// restart.
				int saveOk = processPixmap(data, localDir+contents.pixmapFilename(contents.pixmapCounter));
				if (saveOk < 0) {
					setState(DownloadState.RELOAD);
				} else {
					contents.pixmapCounter++;
					contents.save(localDir + contentsFile);
					// When the counter reaches size, pixmapValid() becomes true.
					if (contents.pixmapCounter < contents.size()) {
						setState(DownloadState.LOAD_PIXMAP);	
					} else {
						setState(DownloadState.READY);
					}
				}
			}
		}
	}

	/** Check if we can save and for reading pixmap, react when exception occurs */
	private int processPixmap(byte[] data, String filename) {
		try {
			FileHandle handle = Gdx.files.local(filename);
			handle.writeBytes(data, false);
			// The bytes are written before decoding, so a file that fails to decode stays on disk
			// while the counter holds.
			Pixmap p = new Pixmap(handle);
			if (p.getWidth() == 0 || p.getHeight() == 0) {
				return -1;
			} else {
				p.dispose();
			}
		} catch (GdxRuntimeException e) {
			return -1;
		}
		return 1;
	}
	
	/** Process and parse contents to see if anything present
	 * @return <0 is error, 
	 *          0 is the current local contents are kept,  
	 *          >0 is contents could be parsed and version is updated */
	private int processContents(byte[] data) {
		// Time and version are stamped first. They persist only if newer replaces the local
		// contents.
		Contents newer = new Contents(programVersion, data);
		newer.updateAccess();
		if (!newer.indexValid()) {
			/* Downloaded data could not be parsed into a valid index. */
			Gdx.app.debug(getClass().getSimpleName(), "Web contents invalid "+foreground+" "+
						  contents.indexValid()+" "+contents.pixmapValid()+" "+contents.programVersionMatch());
			contents.print();
			/* In foreground keep the local contents when they are still valid. */
			if (!foreground) {
				return -1;
			} else {
				if (contents.indexValid() && contents.pixmapValid() && contents.programVersionMatch()) {
					return 0;
				} else {
					return -1;
				}
			}
		}
		// Example: local 3 and remote 3 with all pixmaps stored gives 0. With pixmaps missing,
		// newer replaces the contents and pixmapCounter restarts at 0.
		if (newer.data.version <= contents.data.version && contents.pixmapValid() &&
			!alwaysLoad) {
			/* Keep old timeStamp when data do not differ. */
			return 0;
		} else {
			/* Just take the data and ignore old file structure. */
			contents = newer;
			contents.save(localDir+contentsFile);
			// Stays true until the next start().
			isNew = true;
			return 1;
		}
	}				

	@Override
	public void failed(Throwable t) {
		DownloadState last = state();
		if (last == DownloadState.WAIT_CONTENTS || last == DownloadState.WAIT_PIXMAP) {
			setState(DownloadState.RELOAD);
		}
	}

	@Override
	public void cancelled() {
		if (state() == DownloadState.WAIT_CONTENTS || state() == DownloadState.WAIT_PIXMAP) {
			setState(DownloadState.RELOAD);
		}
	}

	public int size() {
		return contents.size();
	}
}
