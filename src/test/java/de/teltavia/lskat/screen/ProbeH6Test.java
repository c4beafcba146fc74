package de.teltavia.lskat.screen;

import de.teltavia.lskat.android.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeH6Test {
    @Test
    public void probe() throws Exception {
        AppDriver app = new AppDriver();
        long a = System.currentTimeMillis(); long r = java.time.Instant.now().toEpochMilli();
        float g0 = app.gl(() -> ((de.teltavia.common.screen.ScreenStage) app.game().getScreen()).time());
        app.device.waitMillis(5000);
        float g1 = app.gl(() -> ((de.teltavia.common.screen.ScreenStage) app.game().getScreen()).time());
        System.out.println("DBG fake " + (System.currentTimeMillis() - a) + " real " + (java.time.Instant.now().toEpochMilli() - r) + " game " + (g1 - g0));
        app.close();
    }
}
