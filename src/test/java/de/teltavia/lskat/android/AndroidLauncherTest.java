package de.teltavia.lskat.android;

import com.badlogic.gdx.Gdx;

import de.teltavia.common.CommonConfig;
import de.teltavia.lskat.Config;
import de.teltavia.lskat.lSkatGame;
import de.teltavia.stub.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
    private Device<AndroidLauncher> device;

    @Before
    public void start() {
        ShadowLog.stream = System.out;
        device = Device.start(AndroidLauncher.class, 1280, 720);
    }

    @After
    public void stop() {
        device.close();
    }

    @Test
    public void startCreatesTheGame() {
        lSkatGame game = device.onRenderThread(() -> (lSkatGame) Gdx.app.getApplicationListener());
        assertTrue(CommonConfig.instance() instanceof Config);
        assertEquals(4, game.screens().size());
        device.waitMillis(3000);
        assertSame(game.screens().get(Config.ID_SCREEN_WELCOME), device.onRenderThread(game::getScreen));
    }
}
