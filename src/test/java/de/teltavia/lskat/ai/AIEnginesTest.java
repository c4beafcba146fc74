/*
 * Tests the AI engines on set deals. Every engine must choose a trump and play all 16 tricks of a
 * game legally. A led jack must be answered as the test's comment says, and AIBoard must uncover
 * the card beneath one that is taken. aiMove must hold back its card until its time has come.
 * Before each test the neural networks are loaded from the Android assets through Robolectric.
 */
package de.teltavia.lskat.ai;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;

import de.teltavia.common.CommonConfig;
import de.teltavia.common.HeadlessGdx;
import de.teltavia.common.util.Rnd;
import de.teltavia.lskat.Config;
import de.teltavia.lskat.model.Board;
import de.teltavia.lskat.model.Card;
import de.teltavia.lskat.model.Deck;
import de.teltavia.lskat.model.Suite;
import de.teltavia.lskat.nn.NNFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Random;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AIEnginesTest {
    @Before
    public void loadNetworks() {
        // This class uses no HeadlessGdx rule, so it sets the config itself.
        CommonConfig.init(new Config());
        // the networks are Android assets (src/main/assets/nn), read as the app reads them
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Replaces Gdx.files with Android file access, so the networks load from the app's assets.
        Gdx.files = new DefaultAndroidFiles(app.getAssets(), app, false);
        // Waits until loading has finished; checking isError afterwards keeps a failed load from
        // passing unnoticed.
        HeadlessGdx.await("networks", NNFactory.it()::isReady);
        assertFalse(NNFactory.it().isError());
    }

    /**
     * Each engine gets its own Random with the same seed, so runs can be repeated and no engine
     * draws from another's generator.
     */
    private static AIEngineBase[] engines(long seed) {
        return new AIEngineBase[]{new AIEngineRandom(new Random(seed)), new AIEngineNN(new Random(seed), true),
            new AIEngineNN(new Random(seed), false), new AIEngineNNStatistic(new Random(seed)),
            new AIEngineCompatOld(new Random(seed))};
    }

    private static Board deal(int[] cards) {
        Deck deck = new Deck(32);
        // setCards fixes the deal, so each test decides which card lies where.
        deck.setCards(cards);
        Board board = new Board();
        board.loadFromDeck(deck);
        return board;
    }

    /** Asks the engine for a card, checks that it is a legal top card of the player and plays it. */
    private static int play(AIEngineBase engine, Board board, Suite trump, int player) {
        Card card = engine.aiMove(board, trump, player, 0, -1f);
        // A null card fails the test with the engine's class name, so the message shows which
        // engine broke.
        assertNotNull(engine.getClass().getSimpleName(), card);
        // The card's actorIndex is mapped back to depth and position. The board must hold this
        // same object there, so the engine can't return a copy or a card of the other player.
        int depth = board.depthFromIndex(card.actorIndex);
        int pos = board.positionFromIndex(card.actorIndex);
        assertSame(card, board.getCard(player, depth, pos));
        // A card at the lower depth may be played only when no card lies above it at the same
        // position.
        assertTrue("top card", depth == 1 || board.getCard(player, 1, pos) == null);
        // One card in the play area means this player is answering, so the suit rule applies; a
        // lead is not checked.
        if (board.getPlayAreaSize() == 1) {
            assertTrue("follows suit", board.isLegalRespondMove(board.getPlayAreaCard(0).card, card.card, player, trump));
        }
        int played = card.card;
        board.move(player, depth, pos);
        return played;
    }

    @Test
    public void everyEngineChoosesTrumpAndPlaysAWholeGameLegally() {
        for (AIEngineBase engine : engines(3)) {
            int[] cards = new int[32];
            for (int i = 0; i < 32; i++) {
                cards[i] = i;
            }
            Rnd.shuffle(cards, new Random(11));
            Board board = deal(cards);
            Suite trump = engine.aiTrump(board, 0);
            assertNotNull(trump);
            int player = 0;
            for (int trick = 0; trick < 16; trick++) {
                int lead = play(engine, board, trump, player);
                int answer = play(engine, board, trump, 1 - player);
                // whoWonMove returns 0 when the lead wins, so the leader keeps the lead; otherwise
                // it passes to the other player. finishMove then gives the trick to whoever leads
                // next.
                player = Deck.whoWonMove(lead, answer, trump) == 0 ? player : 1 - player;
                board.finishMove(player);
                board.resetMove();
            }
            // After 16 tricks all 32 cards have been played, so the two scores must add up to 120.
            assertEquals(120, board.score(0) + board.score(1));
        }
    }

    @Test
    public void aJackLedCallsForTrump() {
        // player 0 leads the Jack of Hearts (upper position 0); with Clubs trump, player 1 holds
        // HA CA CK DA SK DK HT D9 on top and must answer CA or CK, not a Heart
        int[] cards = {1, 8, 16, 17, 19, 20, 21, 22, 14, 6, 9, 10, 11, 12, 13, 15,
            24, 25, 26, 27, 28, 29, 30, 31, 2, 0, 4, 3, 5, 7, 18, 23};
        for (AIEngineBase engine : engines(5)) {
            Board board = deal(cards);
            // Player 0 leads the card directly, without asking an engine, so only the answer is
            // tested.
            board.move(0, 1, 0);
            int answer = play(engine, board, Suite.Club, 1);
            assertTrue(engine.getClass().getSimpleName(), answer == 0 || answer == 4);
        }
    }

    @Test
    public void takingACoveringCardUncoversTheCardBeneath() {
        int[] cards = new int[32];
        for (int i = 0; i < 32; i++) cards[i] = 31 - i;
        AIBoard board = AIBoard.fromBoard(deal(cards), Suite.Club, 1, 0);
        // takeCard returns the card it removes, and the card beneath becomes the one at that
        // position. cardsAtPos drops from 2 to 1, then to 0.
        assertEquals(7, board.takeCard(1, 0)); // upper card of player 1, position 0
        assertEquals(15, board.card(1, 0));
        assertEquals(1, board.cardsAtPos(1, 0));
        assertEquals(15, board.takeCard(1, 0));
        assertEquals(0, board.cardsAtPos(1, 0));
    }

    @Test
    public void aiMoveWaitsUntilItsTimeHasCome() {
        Board board = deal(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15,
            16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31});
        AIEngineBase engine = new AIEngineRandom(new Random(1));
        // The move is prepared at time 1000. aiMove still returns null at 1800 and returns a card
        // at 1801, so the card is held back while the time is at most 800 past the preparation.
        engine.prepareMove(board, Suite.Grand, 0, 0, 1000f, 0);
        assertNull(engine.aiMove(board, Suite.Grand, 0, 0, 1800f));
        assertNotNull(engine.aiMove(board, Suite.Grand, 0, 0, 1801f));
    }
}
