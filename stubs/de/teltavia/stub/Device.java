// Stand-in for the phone (window, touches, keys, pause/resume), not part of the app.
package de.teltavia.stub;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone that runs the app, not part of it: under Robolectric it starts the activity,
 * creates the window surface at a size (GLSurfaceView then starts libGDX's render thread), passes
 * touches and keys to the view, pauses and resumes the activity. Tests and AppRun share it.
 */
public class Device<A extends AndroidApplication> {

    public final ActivityController<A> controller;
    public final A app;
    public final SurfaceView view;

    private Device(Class<A> activity, int width, int height) {
        controller = Robolectric.buildActivity(activity).setup();
        app = controller.get();
        view = (SurfaceView) ((AndroidGraphics) app.getGraphics()).getView();
        SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        ((SurfaceHolder.Callback) view).surfaceCreated(holder);
        resize(width, height);
    }

    /** Starts the activity with a window of width x height pixels and waits for its first frame. */
    public static <A extends AndroidApplication> Device<A> start(Class<A> activity, int width, int height) {
        Device<A> device = new Device<>(activity, width, height);
        device.onRenderThread(() -> null);
        return device;
    }

    /** The window gets a new size, as when the phone is turned. */
    public void resize(int width, int height) {
        ((SurfaceHolder.Callback) view).surfaceChanged(shadowOf(view).getFakeSurfaceHolder(), 0, width, height);
    }

    /** A finger down and up at x, y in window pixels (y down). */
    public void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        touch(now, MotionEvent.ACTION_DOWN, x, y);
        touch(now, MotionEvent.ACTION_UP, x, y);
    }

    private void touch(long downTime, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A key pressed and released, for example KeyEvent.KEYCODE_BACK. */
    public void key(int keyCode) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** The app goes to the background; returns once the game's pause() has run on the render thread. */
    public void pause() {
        long paused = pausedCount();
        controller.pause();
        // libGDX lets onPause return before its render thread runs pause() and then logs "paused"
        long end = System.currentTimeMillis() + 10000;
        while (pausedCount() == paused && System.currentTimeMillis() < end) {
            sleep(20);
        }
    }

    private static long pausedCount() {
        return ShadowLog.getLogsForTag("AndroidGraphics").stream().filter(l -> "paused".equals(l.msg)).count();
    }

    public void resume() {
        controller.resume();
        onRenderThread(() -> null);
    }

    /** Runs the call on libGDX's render thread between two frames and returns what it gave. */
    public <T> T onRenderThread(Callable<T> call) {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        app.postRunnable(() -> {
            try {
                result.set(call.call());
            } catch (Throwable t) {
                error.set(t);
            }
            done.countDown();
        });
        try {
            long end = System.currentTimeMillis() + 30000;
            while (!done.await(20, TimeUnit.MILLISECONDS)) {
                shadowOf(Looper.getMainLooper()).idle();
                if (System.currentTimeMillis() > end) throw new IllegalStateException("render thread does not answer");
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (error.get() != null) throw new IllegalStateException(error.get());
        return result.get();
    }

    /** Lets the app run for the given time, as a user who waits. */
    public void waitMillis(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    /** Real time: Robolectric's SystemClock.sleep only moves its own clock. */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user leaves the app: pause, stop and destroy the activity. */
    public void close() {
        controller.pause().stop().destroy();
    }
}
