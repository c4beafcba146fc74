/*
 * Android OSAccess for the game: every uuid() call gives a new random UUID, and the package list
 * is always empty.
 */
package de.teltavia.lskat.android;

import com.badlogic.gdx.backends.android.AndroidApplication;

import de.teltavia.common.osaccess.OSAccess;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class AndroidOSAccess implements OSAccess {
	private AndroidApplication app;
	
	public AndroidOSAccess(AndroidApplication a) {
		this.app = a;
	}
	
	@Override
	public String uuid() {
		// A new value on each call, so callers that need a stable id must store it themselves.
		return UUID.randomUUID().toString();
	}
	
	@Override
	public List<String> installedPackages() {
		return new LinkedList<String>();
	}
}
