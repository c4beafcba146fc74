package de.teltavia.lskat.android;

import android.view.KeyEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.viewport.Viewport;

import de.teltavia.common.actors.SActor;
import de.teltavia.common.actors.SymbolSActor;
import de.teltavia.common.screen.ScreenStage;
import de.teltavia.lskat.lSkatGame;
import de.teltavia.lskat.model.WorldState;
import de.teltavia.stub.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Test helper: the app started from AndroidLauncher on the device stand-in, used as a user uses it:
 * taps where the stage shows an actor, BACK, waits. Reads the game's state on its render thread.
 */
public class AppDriver {
    public final Device<AndroidLauncher> device;

    public AppDriver() {
        device = Device.start(AndroidLauncher.class, 1280, 720);
    }

    public <T> T gl(Callable<T> call) {
        return device.onRenderThread(call);
    }

    public lSkatGame game() {
        return (lSkatGame) device.app.getApplicationListener();
    }

    public WorldState world() {
        return gl(() -> (WorldState) game().getWorldState());
    }

    public ScreenStage screen() {
        return gl(() -> (ScreenStage) game().getScreen());
    }

    /** Waits until the condition, asked on the render thread, holds; fails after the time given. */
    public void waitFor(String what, long millis, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + millis;
        while (!gl(condition)) {
            if (System.currentTimeMillis() > end) fail("waited in vain for " + what);
            device.waitMillis(50);
        }
    }

    /** Waits until the screen with this id is shown and its theme is loaded. */
    public ScreenStage waitScreen(int id) {
        waitFor("screen " + id, 20000, () -> {
            ScreenStage s = (ScreenStage) game().getScreen();
            return s != null && s.id() == id && s.isScreenLoaded();
        });
        return screen();
    }

    /** The first visible actor on the current screen that matches. */
    public <A extends Actor> A find(Class<A> type, Predicate<A> match) {
        return gl(() -> all(type).stream().filter(match).findFirst().orElse(null));
    }

    /** The visible actors of a type on the current screen (render thread only). */
    public <A extends Actor> List<A> all(Class<A> type) {
        List<A> out = new ArrayList<>();
        collect(((ScreenStage) game().getScreen()).stage().getRoot(), type, out);
        return out;
    }

    private static <A extends Actor> void collect(Group group, Class<A> type, List<A> out) {
        for (Actor a : group.getChildren()) {
            if (!a.isVisible()) continue;
            if (type.isInstance(a)) out.add(type.cast(a));
            if (a instanceof Group) collect((Group) a, type, out);
        }
    }

    public SymbolSActor symbol(int id) {
        return find(SymbolSActor.class, s -> s.id() == id);
    }

    /** Taps the middle of the actor where the screen shows it. */
    public void tap(Actor actor) {
        assertTrue("actor to tap", actor != null);
        Vector2 p = gl(() -> {
            // SActor maps a point into itself with its origin as anchor (SActor.parentToLocalCoordinates)
            Vector2 v = actor.localToParentCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
            if (actor instanceof SActor) v.sub(actor.getOriginX(), actor.getOriginY());
            actor.getParent().localToStageCoordinates(v);
            Viewport viewport = ((ScreenStage) game().getScreen()).scaledViewPort();
            viewport.project(v);
            v.y = viewport.getScreenHeight() - v.y;
            return v;
        });
        device.tap(p.x, p.y);
        device.waitMillis(100);
    }

    public void tapSymbol(int id) {
        tap(symbol(id));
    }

    public void tapTouch(int touchId) {
        tap(find(SActor.class, a -> a.getTouchId() == touchId));
    }

    public void back() {
        device.key(KeyEvent.KEYCODE_BACK);
        device.waitMillis(100);
    }

    public void close() {
        device.close();
    }
}
