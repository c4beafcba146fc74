/*
 * Starts the libGDX game and keeps its saved state across pauses. create() installs Config as the
 * shared CommonConfig, logs startup details, loads the saved WorldState and stamps it with the
 * device UUID, loads the theme for four screen ids, preloads the NN factory, then registers those
 * screens and opens the welcome screen. pause() saves the current WorldState and resume() replaces
 * it with a freshly loaded one. dispose() disposes every registered screen.
 */
package de.teltavia.lskat;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;

import de.teltavia.common.CommonConfig;
import de.teltavia.common.Version;
import de.teltavia.common.game.AdvancedGame;
import de.teltavia.common.osaccess.OSAccess;
import de.teltavia.common.screen.AdvancedScreen;
import de.teltavia.common.screen.ScreenStage;
import de.teltavia.common.theme.Theme;
import de.teltavia.common.util.Rnd;
import de.teltavia.lskat.model.WorldState;
import de.teltavia.lskat.nn.NNFactory;
import de.teltavia.lskat.screen.GameScreen;
import de.teltavia.lskat.screen.HelpScreen;
import de.teltavia.lskat.screen.MenuScreen;
import de.teltavia.lskat.screen.WelcomeScreen;

import java.util.Collection;
import java.util.Locale;
import java.util.Random;

/**
 * The master class. Create main screens. Handle Theme resource loading. Sets UUID and
 * {@link AdvancedGame#resume()} to reload {@link WorldState}
 */
public class lSkatGame extends AdvancedGame {

    /**
     * Constructor. Sets the version shown on screens.
     *
     * @param osAccess OS interface
     */
    public lSkatGame(OSAccess osAccess) {
        super();
        this.osAccess = osAccess;
        ScreenStage.VERSION = Config.VERSION;
    }

    /**
     * Loads state {@link WorldState#load()} and creates the screens.
     *
     * @see com.badlogic.gdx.Game#create()
     */
    @Override
    public void create() {
        // Runs before super.create() and every CommonConfig.instance() call below, so those calls
        // read values from this Config.
        CommonConfig.init(new Config());
        Gdx.app.log(getClass().getSimpleName(), " VERSION:" + Version.name() + " " + Version.version() + " GDX " + Version.GDXVERSION);

        super.create();

        // The draw of one number from 0 to 99 below goes into the startup log line.
        Random rnd = Rnd.instance().rnd();
        if (CommonConfig.instance().RANDOM_DEBUG_ENABLED()) {
            Gdx.app.error(getClass().getSimpleName(), "Warning: Random numbers disabled.");
        }

        Gdx.app.setLogLevel(Config.APP_LOG_LEVEL);

        Application.ApplicationType type = Gdx.app.getType();
        Gdx.app.log(getClass().getSimpleName(), "Creating " + Config.VERSION + " " + CommonConfig.GDXVERSION + " on " + type + " " +
                (Config.IS_GOOGLE ? "Google" : "Local") + " r=" + rnd.nextInt(100));

        WorldState.debugDelete();
        WorldState state = WorldState.load();

        setWorldState(state);
        // The UUID is set on the object already handed to setWorldState, so the stored state
        // carries it.
        state.uuid = osAccess.uuid();

        // Optionally force a locale for debugging
        Locale locale;
        // Config.DEBUG_FORCE_LOCALE is null, so the device default locale is used.
        if (Config.DEBUG_FORCE_LOCALE == null) locale = Locale.getDefault();
        else {
            locale = new Locale(Config.DEBUG_FORCE_LOCALE);
            Gdx.app.error(getClass().getSimpleName(), "Warning: Enforcing locale " + locale);
        }

        // The ids passed here match the four screens added below.
        Theme.load(locale, CommonConfig.instance().THEME_BASE_DIR(), CommonConfig.instance().DEFAULT_THEME(),
            new int[]{Config.ID_SCREEN_WELCOME, Config.ID_SCREEN_MENU, Config.ID_SCREEN_GAME, Config.ID_SCREEN_HELP});

        NNFactory factory = NNFactory.it();
        // The return value is ignored; the call is made only to start loading early.
        factory.isReady(); // just preload

        addScreen(Config.ID_SCREEN_WELCOME, new WelcomeScreen(this));
        addScreen(Config.ID_SCREEN_MENU, new MenuScreen(this));
        addScreen(Config.ID_SCREEN_GAME, new GameScreen(this));
        addScreen(Config.ID_SCREEN_HELP, new HelpScreen(this));


        setScreen(Config.ID_SCREEN_WELCOME);

    }

    @Override
    public void pause() {
        super.pause();
        // The cast holds because create() and resume() only ever set a WorldState.
        WorldState ws = (WorldState) getWorldState();
        ws.save();
    }

    @Override
    public void resume() {
        super.resume();
        // Drops the in-memory state and reloads whatever pause() last saved.
        setWorldState(WorldState.load());
    }

    @Override
    public void dispose() {
        Collection<AdvancedScreen> coll = screens().values();
        for (Screen s : coll) {
            s.dispose();
        }
        Gdx.app.debug(getClass().getSimpleName(), "Main, all cleaned up.");
    }
}
