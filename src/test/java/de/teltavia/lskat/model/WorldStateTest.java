/*
 * Round-trips a WorldState through its save file, using the Android file backend under Robolectric
 * next to the HeadlessGdx rule. A shuffled deal with one finished trick and an open one must come
 * back field by field, together with phase, trump, seats, counters and the three score pairs. An
 * unparseable or absent file must load as a fresh state. The Before step deletes any earlier save,
 * so each test starts with no file.
 */
package de.teltavia.lskat.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;

import de.teltavia.common.HeadlessGdx;
import de.teltavia.lskat.model.state.GamePhase;
import de.teltavia.lskat.model.state.InputType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/** WorldState save/load through Gdx.files.local("save/lskat.save") in the app's files dir. */
@RunWith(RobolectricTestRunner.class)
public class WorldStateTest {
    @Rule
    public final HeadlessGdx gdx = new HeadlessGdx();

    @Before
    public void androidFiles() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Points Gdx.files at the Robolectric application, so local() resolves inside the app's
        // files directory.
        Gdx.files = new DefaultAndroidFiles(app.getAssets(), app, false);
        // Deleted before every test, so the missing-file case really starts with no file and no
        // test sees another's save.
        Gdx.files.local("save/lskat.save").delete();
    }

    @Test
    public void saveAndLoadKeepTheGame() {
        WorldState ws = new WorldState();
        Deck deck = new Deck(32);
        deck.shuffle();
        ws.board.loadFromDeck(deck);
        ws.initialDeck = deck.copy();
        ws.board.move(0, 1, 2);
        ws.board.move(1, 1, 5);
        // Afterwards player 1's won pile is expected to hold the trick's two cards, which the load
        // must keep.
        ws.board.finishMove(1);
        // A third card is left in the play area, so the save must also keep an open trick and
        // where its card came from.
        ws.board.move(1, 1, 0);
        ws.phase = GamePhase.INPUT_MOVES;
        ws.trump = Suite.Heart;
        ws.inputType = new InputType[]{InputType.AI, InputType.PLAYER};
        ws.currentPlayer = 1;
        ws.startPlayer = 1;
        ws.gameCounter = 7;
        ws.scoreHumanAI = new int[]{3, 4};
        ws.scoreHumans = new int[]{5, 6};
        ws.scoreAIs = new int[]{8, 9};
        ws.save();

        WorldState back = WorldState.load();
        assertEquals(GamePhase.INPUT_MOVES, back.phase);
        assertEquals(Suite.Heart, back.trump);
        assertArrayEquals(ws.inputType, back.inputType);
        assertEquals(1, back.currentPlayer);
        assertEquals(1, back.startPlayer);
        assertEquals(7, back.gameCounter);
        assertArrayEquals(ws.scoreHumanAI, back.scoreHumanAI);
        assertArrayEquals(ws.scoreHumans, back.scoreHumans);
        assertArrayEquals(ws.scoreAIs, back.scoreAIs);
        for (int i = 0; i < 32; i++) {
            // Splits flat slot i into player i/16, depth (i%16)/8 and position i%8; for example
            // slot 21 is player 1, depth 0, position 5.
            int p = i / 16, d = i % 16 / 8, pos = i % 8;
            assertEquals("slot " + i, ws.board.cards[p][d][pos].card, back.board.cards[p][d][pos].card);
        }
        assertEquals(ws.board.score(1), back.board.score(1));
        assertEquals(2, back.board.getWonSize(1));
        assertEquals(ws.board.getWonCard(1, 1).card, back.board.getWonCard(1, 1).card);
        assertEquals(1, back.board.getPlayAreaSize());
        assertEquals(ws.board.getPlayAreaCard(0).card, back.board.getPlayAreaCard(0).card);
        // 24 is the flat index of player 1, depth 1, position 0 (1*16 + 1*8 + 0), the slot that
        // move(1, 1, 0) took the open card from.
        assertEquals(24, back.board.getPlayAreaCardOrigin(0));
        assertEquals(deck.card(31), back.initialDeck.card(31));
    }

    @Test
    public void aBrokenOrMissingSaveLoadsAFreshState() {
        // No file exists yet, and the load gives a state in phase NOP.
        assertEquals(GamePhase.NOP, WorldState.load().phase);
        WorldState ws = new WorldState();
        ws.phase = GamePhase.GAME_OVER;
        ws.save();
        // Replaces the valid save with text that cannot be parsed, so the saved GAME_OVER must not
        // come back.
        Gdx.files.local("save/lskat.save").writeString("garbage text {", false);
        WorldState back = WorldState.load();
        assertEquals(GamePhase.NOP, back.phase);
        // A fresh state has no trump chosen.
        assertNull(back.trump);
    }
}
