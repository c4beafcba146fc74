/*
 * Base libGDX game that keeps its screens in a map under integer ids, switches between them by id,
 * and holds shared services (world state, downloader, score client, OS access) for subclasses to
 * fill in. create builds the map, so it must run before addScreen or setScreen(Integer).
 */
package de.teltavia.common.game;

import com.badlogic.gdx.Game;

import de.teltavia.common.downloader.Downloader;
import de.teltavia.common.highscore.HttpScore;
import de.teltavia.common.model.BaseWorldState;
import de.teltavia.common.osaccess.OSAccess;
import de.teltavia.common.screen.AdvancedScreen;

import java.util.HashMap;

/**
 * Game that keeps its screens in a map, with an id for each screen.
 */

public abstract class AdvancedGame extends Game {

    protected HashMap<Integer, AdvancedScreen> screenMap;
    protected BaseWorldState worldState;
    protected Downloader downloader;
    protected HttpScore httpscore;
    protected OSAccess osAccess;

    @Override
    public void create () {
        // The map exists only after this runs, and a subclass overriding create needs to call it
        // first.
        screenMap = new HashMap<Integer, AdvancedScreen>();
    }

    public BaseWorldState getWorldState() {
        return worldState;
    }

    public void setWorldState(BaseWorldState ws) {
        worldState = ws;
    }

    public HashMap<Integer, AdvancedScreen> screens() {
        return screenMap;
    }

    protected void addScreen(int screenIndex, AdvancedScreen screen) {
        screenMap.put(screenIndex, screen);
        // The screen also gets the key it was stored under, so the id and the map key stay the
        // same.
        screen.setId(screenIndex);
    }

    public void setScreen(Integer screenIndex) {
        // An id with no registered screen is ignored, and the current screen stays shown.
        if (!screenMap.containsKey(screenIndex)) {
            return;
        }
        setScreen(screenMap.get(screenIndex));
    }

    public Downloader downloader() {
        return downloader;
    }

    public HttpScore httpscore() {
        return httpscore;
    }

    public OSAccess osAccessor() {
        return osAccess;
    }

    /**
     * Does nothing here; subclasses may override it to advance game logic by logicTime.
     */
    public void tick(float logicTime) {
    }
}
