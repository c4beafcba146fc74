/*
 * Starts the app through AndroidLauncher under Robolectric and checks what startup leaves behind.
 * The installed CommonConfig is the lSkat Config, screens 1, 2, 3 and 5 are registered, and the
 * welcome screen becomes current once its theme has loaded.
 */
package de.teltavia.lskat.android;

import de.teltavia.common.CommonConfig;
import de.teltavia.lskat.Config;

import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
    private AppDriver app;

    @Before
    public void start() {
        app = new AppDriver();
    }

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void startCreatesTheGameAndShowsWelcome() {
        assertTrue(CommonConfig.instance() instanceof Config);
        // The screen map is read inside app.gl, so it is touched on the render thread and not on
        // the JUnit thread.
        assertEquals(Set.of(1, 2, 3, 5), app.gl(() -> app.game().screens().keySet()));
        assertEquals(Config.ID_SCREEN_WELCOME, app.waitScreen(Config.ID_SCREEN_WELCOME).id());
    }
}
