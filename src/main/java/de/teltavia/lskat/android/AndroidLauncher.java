/*
 * Starts the game on Android, asking for free user-chosen rotation and a full-screen immersive
 * window, then hands a new lSkatGame, given Android OS access, to the libGDX backend.
 */
package de.teltavia.lskat.android;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import de.teltavia.lskat.lSkatGame;

public class AndroidLauncher extends AndroidApplication {
	
	private static boolean FULL_SCREEN = true;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// SCREEN_ORIENTATION_FULL_USER exists only from API level 18, so older devices keep the
		// default orientation.
		if (Build.VERSION.SDK_INT >= 18) {
		    setRequestedOrientation(
		            ActivityInfo.SCREEN_ORIENTATION_FULL_USER
		    );
		}
		
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		if (FULL_SCREEN) {
			AndroidOSAccess osAccess = new AndroidOSAccess(this);
			config.hideStatusBar = true; 
			config.useImmersiveMode = true; 
			
			initialize(new lSkatGame(osAccess), config);
		}
	}
}
