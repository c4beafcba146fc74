// Stand-in for the phone's start of the app (README's start command), not part of the app.
package de.teltavia.stub;

import de.teltavia.lskat.android.AndroidLauncher;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as a phone would, under Robolectric with the device stand-ins (README:
 * mvn -q test-compile exec:exec). It shows the game's own log and runs for -Dlskat.seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(AppRun.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Device<AndroidLauncher> device = Device.start(AndroidLauncher.class, 1280, 720);
        device.waitMillis(1000L * Integer.getInteger("lskat.seconds", 20));
        device.close();
    }
}
