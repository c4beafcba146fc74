/*
 * Drives the whole app under Robolectric through AppDriver to check each menu job end to end,
 * tapping symbols by id, pressing BACK, and pausing and resuming the device. Each test starts from
 * a fresh app on the welcome screen. It ends by checking the log and closing the app. Results are
 * read from the live WorldState, either directly or inside gl, and from the save file written on
 * pause and on leaving the game.
 */
package de.teltavia.lskat.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.utils.Json;

import de.teltavia.common.actors.SymbolSActor;
import de.teltavia.lskat.Config;
import de.teltavia.lskat.android.AppDriver;
import de.teltavia.lskat.model.Suite;
import de.teltavia.lskat.model.WorldState;
import de.teltavia.lskat.model.state.GamePhase;
import de.teltavia.lskat.model.state.InputType;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;

/**
 * The menu's jobs (docs/JOBS.md 3, 5, 6, 7, 17, 18, 19, 20), each reached from the start by taps,
 * BACK and pause/resume.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
    private AppDriver app;

    @Before
    public void start() {
        // Clearing the shadow log first keeps entries from earlier tests out of the check in stop.
        ShadowLog.clear();
        app = new AppDriver();
        app.waitScreen(Config.ID_SCREEN_WELCOME);
    }

    @After
    public void stop() {
        // close runs in finally so the app is shut down even when the log check fails.
        try {
            ScreensTest.assertCleanLog();
        } finally {
            app.close();
        }
    }

    private WorldState world() {
        return (WorldState) app.game().getWorldState();
    }

    /**
     * Wraps app.gl for the lambdas below and hands back the call's result.
     */
    private <T> T gl(Callable<T> call) {
        return app.gl(call);
    }

    private void toMenu() {
        app.tapSymbol(0);
        app.waitScreen(Config.ID_SCREEN_MENU);
    }

    /** Whether the current screen shows the symbol (render thread only). */
    private boolean shows(int id) {
        return app.all(SymbolSActor.class).stream().anyMatch(s -> s.id() == id);
    }

    private WorldState saved() {
        // Reads the save file from local storage with libGDX Json, so it shows only what the app
        // last wrote, not the live state.
        return new Json().fromJson(WorldState.class, Gdx.files.local("save/lskat.save"));
    }

    /** Confirmed new game from the menu, up to the human's trump choice. */
    private void newGameToTrumpChoice() {
        // Tapping 1 opens a confirmation in which 11 agrees, as job6 shows; the wait then allows
        // up to 20 seconds for symbol 10 to appear.
        app.tapSymbol(1);
        app.tapSymbol(11);
        app.waitScreen(Config.ID_SCREEN_GAME);
        app.waitFor("trump chooser", 20000, () -> shows(10));
    }

    @Test
    public void job3_greetingsTapLeadsToMenu() {
        app.tapTouch(1000);
        assertEquals(Config.ID_SCREEN_MENU, app.waitScreen(Config.ID_SCREEN_MENU).id());
    }

    @Test
    public void job3_20_backOnWelcomeThenBackOnMenuExits() {
        app.back();
        app.waitScreen(Config.ID_SCREEN_MENU);
        // The first BACK only moves from welcome to the menu and leaves the activity running; only
        // the second must finish it.
        assertFalse(app.device.app.isFinishing());
        app.back();
        app.device.waitMillis(100);
        assertTrue(app.device.app.isFinishing());
    }

    @Test
    public void job20_exitSymbolFinishesActivity() {
        toMenu();
        app.tapSymbol(4);
        app.device.waitMillis(100);
        assertTrue(app.device.app.isFinishing());
    }

    @Test
    public void job5_optionsAreKeptInWorldState() {
        toMenu();
        app.tapSymbol(6);
        app.tapSymbol(7);
        app.tapSymbol(10);
        // The level is read before 16 is tapped, which steps it through 1 to 3: 3 becomes 1, 1
        // becomes 2.
        int level = app.world().aiLevel;
        app.tapSymbol(16);
        gl(() -> {
            WorldState w = world();
            assertArrayEquals(new InputType[]{InputType.AI, InputType.PLAYER}, w.inputType);
            assertEquals(1, w.startPlayer);
            assertEquals(level % 3 + 1, w.aiLevel);
            return null;
        });
        // the chosen option shows unchecked, the other checked; the stars show the level
        SymbolSActor stars = app.symbol(16);
        // The stars are child 2 of symbol 16, and their atlas region index must equal the new
        // level.
        assertEquals(app.world().aiLevel, (int) gl(() -> ((AtlasRegion) stars.child(2).getRegion(0)).index));
        assertFalse(app.symbol(6).isChecked());
        assertTrue(app.symbol(5).isChecked());
        assertFalse(app.symbol(10).isChecked());
        // Three more taps put the seats and the start player back, so each option is switched both
        // ways.
        app.tapSymbol(5);
        app.tapSymbol(8);
        app.tapSymbol(9);
        gl(() -> {
            assertArrayEquals(new InputType[]{InputType.PLAYER, InputType.AI}, world().inputType);
            assertEquals(0, world().startPlayer);
            return null;
        });
    }

    @Test
    public void job5_seatSwitchedToAiWhileTrumpPendingChoosesTrumpOnContinue() {
        toMenu();
        newGameToTrumpChoice();
        // No trump is chosen yet when the game is left for the menu.
        assertNull(app.world().trump);
        app.back();
        app.waitScreen(Config.ID_SCREEN_MENU);
        // After the seat switch, Continue must let the AI choose the trump and play. The wait sees
        // this as a set trump plus a card in the play area.
        app.tapSymbol(6);
        app.tapSymbol(2);
        app.waitScreen(Config.ID_SCREEN_GAME);
        app.waitFor("AI plays a card", 20000, () -> world().trump != null && world().board.getPlayAreaSize() > 0);
    }

    @Test
    public void job6_playAsksFirstThenCancelStaysAndOkStarts() {
        toMenu();
        app.tapSymbol(1);
        assertNotNull(app.symbol(11));
        // While the question is open, Continue is disabled. 12 cancels the question, enables both
        // buttons again and neither leaves the menu nor counts a game.
        assertTrue(app.symbol(2).isDisabled());
        app.tapSymbol(12);
        assertNull(app.symbol(12));
        assertFalse(app.symbol(1).isDisabled() || app.symbol(2).isDisabled());
        assertEquals(Config.ID_SCREEN_MENU, app.screen().id());
        assertEquals(0, app.world().gameCounter);
        app.tapSymbol(1);
        app.tapSymbol(11);
        app.waitScreen(Config.ID_SCREEN_GAME);
        // The game counts as dealt once gameCounter is 1 and the phase is INPUT_MOVES.
        app.waitFor("game dealt", 5000, () -> world().gameCounter == 1 && world().phase == GamePhase.INPUT_MOVES);
    }

    @Test
    public void job6_playInPhaseNewGameStartsAtOnce() {
        toMenu();
        // In phase NEW_GAME there is nothing to continue, and Play starts the game without the
        // question, so 11 is never tapped.
        gl(() -> world().phase = GamePhase.NEW_GAME);
        app.device.waitMillis(50);
        assertTrue("Continue disabled", app.symbol(2).isDisabled());
        app.tapSymbol(1);
        app.waitScreen(Config.ID_SCREEN_GAME);
        app.waitFor("game dealt", 5000, () -> world().gameCounter == 1);
    }

    @Test
    public void job7_continueResumesThePhaseWorldStateNames() {
        toMenu();
        newGameToTrumpChoice();
        app.tapSymbol(10);
        app.waitFor("trump set", 5000, () -> world().trump == Suite.Club && !shows(10));
        // The board is kept in its string form to compare after the round trip through the menu.
        String board = gl(() -> world().board.toCString());
        app.back();
        app.waitScreen(Config.ID_SCREEN_MENU);
        // Leaving the game for the menu must already have saved phase INPUT_MOVES.
        assertEquals(GamePhase.INPUT_MOVES, saved().phase);
        app.tapSymbol(2);
        app.waitScreen(Config.ID_SCREEN_GAME);
        app.device.waitMillis(300);
        gl(() -> {
            assertEquals(1, world().gameCounter);
            assertEquals(Suite.Club, world().trump);
            assertEquals(board, world().board.toCString());
            assertFalse(shows(10));
            return null;
        });
        // Touches the human's card at depth 1, position 0 to check that the resumed game still
        // takes input; it passes once a card is in the play area or the move counter has advanced.
        app.tapTouch(1000 + gl(() -> world().board.indexFromPlayerDepthPos(0, 1, 0)));
        app.waitFor("human plays", 2000, () -> world().board.getPlayAreaSize() > 0 || world().move > 0);
    }

    @Test
    public void job17_helpAndBackByReturnAndBack() {
        toMenu();
        // Symbol 0 on the menu opens help and symbol 0 on help returns; BACK must return as well.
        app.tapSymbol(0);
        app.waitScreen(Config.ID_SCREEN_HELP);
        app.tapSymbol(0);
        app.waitScreen(Config.ID_SCREEN_MENU);
        app.tapSymbol(0);
        app.waitScreen(Config.ID_SCREEN_HELP);
        app.back();
        assertEquals(Config.ID_SCREEN_MENU, app.waitScreen(Config.ID_SCREEN_MENU).id());
    }

    @Test
    public void job18_pauseSavesResumeLoadsAndTheGameGoesOn() {
        toMenu();
        newGameToTrumpChoice();
        // The world before pause is kept to check that resume builds a new one.
        WorldState before = app.world();
        String board = gl(() -> before.board.toCString());
        app.device.pause();
        WorldState file = saved();
        // Pause must have written a file holding the same board.
        assertEquals(board, file.board.toCString());
        app.device.resume();
        WorldState after = app.world();
        assertNotSame(before, after);
        assertEquals(board, gl(() -> after.board.toCString()));
        // The pending trump choice survives the reload, so the chooser shows again and still
        // works.
        app.waitFor("trump chooser again", 5000, () -> shows(10));
        app.tapSymbol(10);
        app.waitFor("trump set", 5000, () -> world().trump == Suite.Club);
        assertEquals(Config.ID_SCREEN_GAME, app.screen().id());
    }

    @Test
    public void job19_trashCancelKeepsOkClearsAndSaves() {
        // The counters are set before the menu is built, so there is something for the trash to
        // clear.
        gl(() -> {
            world().scoreHumanAI[0] = 42;
            world().humanHumanGameCnt = 7;
            return null;
        });
        toMenu();
        // 3 opens a question in which 14 cancels and 13 agrees.
        app.tapSymbol(3);
        assertNotNull(app.symbol(13));
        app.tapSymbol(14);
        assertNull(app.symbol(14));
        assertEquals(42, app.world().scoreHumanAI[0]);
        app.tapSymbol(3);
        app.tapSymbol(13);
        app.device.waitMillis(100);
        gl(() -> {
            assertEquals(0, world().scoreHumanAI[0]);
            assertEquals(0, world().humanHumanGameCnt);
            // OK must clear the counters both in memory and in the saved file.
            assertEquals(0, saved().scoreHumanAI[0]);
            assertEquals(0, saved().humanHumanGameCnt);
            return null;
        });
    }
}
