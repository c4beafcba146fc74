package de.teltavia.common;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

import de.teltavia.lskat.Config;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * Test rule: before each test a libGDX HeadlessApplication sets Gdx.app, Gdx.net and Gdx.files (and
 * the app's Config as CommonConfig); after it the application exits and its thread is joined.
 */
public class HeadlessGdx extends ExternalResource {
    private App app;

    private static class App extends HeadlessApplication {
        App() {
            super(new ApplicationAdapter() {});
        }

        void end() throws InterruptedException {
            exit();
            mainLoopThread.join(5000);
        }
    }

    @Override
    protected void before() {
        app = new App();
        CommonConfig.init(new Config());
    }

    @Override
    protected void after() {
        try {
            app.end();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Waits up to 10 s for the condition and fails if it does not become true. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
