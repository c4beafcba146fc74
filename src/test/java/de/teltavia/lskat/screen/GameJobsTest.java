/*
 * Drives games through the launched app and checks the game screen end to end. It covers dealing
 * and skipping it, trump chosen by a human or by the AI, legal and refused moves, AI answers at
 * three levels, trick taking and scoring, a full AI game with its result and the next game, card
 * deck quality, zoom windows, and leaving with save and Continue. Each test goes from welcome
 * through the menu and seeds Rnd just before play starts, so the deal repeats. Game internals are
 * read by reflection on private fields. Every read of live game state runs inside app.gl or a
 * waitFor condition, so it happens on the render thread; most waits poll a condition with a time
 * limit.
 */
package de.teltavia.lskat.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.Viewport;

import de.teltavia.common.model.State;
import de.teltavia.common.screen.SBCStage;
import de.teltavia.common.util.Rnd;
import de.teltavia.lskat.actor.CardActor;
import de.teltavia.lskat.ai.AIEngineNNStatisticParallel;
import de.teltavia.lskat.ai.AiTrumpSelect;
import de.teltavia.lskat.ai.ThreadPoolFactory;
import de.teltavia.lskat.android.AppDriver;
import de.teltavia.lskat.model.Board;
import de.teltavia.lskat.model.Card;
import de.teltavia.lskat.model.Deck;
import de.teltavia.lskat.model.GameOverResult;
import de.teltavia.lskat.model.Suite;
import de.teltavia.lskat.model.WorldState;
import de.teltavia.lskat.model.state.GamePhase;
import de.teltavia.lskat.nn.NNFactory;
import de.teltavia.lskat.screen.state.DealPhaseEnum;
import de.teltavia.lskat.screen.state.GameStateEnum;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static de.teltavia.lskat.screen.state.GameStateEnum.*;
import static org.junit.Assert.*;

/**
 * The game screen's jobs, each reached from AndroidLauncher as a user reaches it: welcome, menu
 * (seats, starter, AI level), PLAY and queryPlayOk, then taps on cards and buttons, BACK. The deal is
 * made repeatable by seeding the game's own random source before PLAY.
 */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    /**
     * Seed for the game's shared Rnd; the AI starter test reseeds with it to rebuild the same deal
     * for comparison.
     */
    private static final long SEED = 42;
    // menu symbols
    private static final int AI_YELLOW = 6, HUMAN_RED = 7, GO_RED = 10, AI_LEVEL = 16, CONTINUE = 2;
    /**
     * Local path of the save file; the full-game test reads it and writes it back to restore a
     * finished game.
     */
    private static final String SAVE = "save/lskat.save";

    private AppDriver app;

    @Before
    public void start() {
        app = new AppDriver();
    }

    @After
    public void stop() {
        app.close();
    }

    /** Welcome -> menu, the given menu symbols, seeds the deal, PLAY, queryPlayOk: the game screen. */
    private void newGame(int... menuSymbols) {
        // Each wait is needed before tapping: symbol lookup only sees actors of the screen shown
        // now, so an early tap finds null and fails its assertion.
        app.waitScreen(1);
        app.tapSymbol(0);
        app.waitScreen(2);
        playFromMenu(menuSymbols);
    }

    private void playFromMenu(int... menuSymbols) {
        for (int s : menuSymbols) app.tapSymbol(s);
        // Seeded after the menu taps and before the taps that start play, so the deal drawn at
        // start is the same in every run.
        app.gl(() -> { Rnd.instance().rnd().setSeed(SEED); return null; });
        app.tapSymbol(1);
        app.tapSymbol(11);
        app.waitScreen(3);
    }

    /** Taps a card while the cards are dealt (the last one, still on the stack): dealing is skipped. */
    private void skipDealing() {
        // state() and field() declare Exception, which is why they are only called inside
        // Callables given to gl or waitFor.
        app.waitFor("dealing", 5000, () -> state() == VIEW_DEALING && field(screen(), "dealPhase") == DealPhaseEnum.TURN_CARDS);
        app.tapTouch(GameView.TOUCH_ID_CARD + 31);
        app.waitFor("dealing skipped", 2000, () -> state() != VIEW_DEALING);
    }

    /**
     * Reads a private field by name, searching the object's class and then each superclass in
     * turn. It throws NoSuchFieldException when none declares it. On live game objects it must run
     * on the render thread.
     */
    private static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the super class
            }
        }
        throw new NoSuchFieldException(name);
    }

    // the following run on the render thread
    private GameScreen screen() {
        return (GameScreen) app.game().getScreen();
    }

    private WorldState world() {
        return (WorldState) app.game().getWorldState();
    }

    private GameView view() throws Exception {
        return (GameView) field(screen(), "view");
    }

    private GameStateEnum state() throws Exception {
        // screenState holds a State wrapper whose get() yields the current GameStateEnum.
        return (GameStateEnum) ((State<?>) field(screen(), "screenState")).get();
    }

    private void waitState(GameStateEnum s, long ms) {
        app.waitFor("game state " + s, ms, () -> state() == s);
    }

    private CardActor actor(Card c) throws Exception {
        // Each Card carries actorIndex, its slot in the view's cardActor array.
        return view().cardActor[c.actorIndex];
    }

    /** The cards the player may pick now: per position the upper card, else the lower one. */
    private static List<Card> topCards(Board b, int player) {
        List<Card> top = new ArrayList<>();
        for (int pos = 0; pos < 8; pos++) {
            // Depth 1 is the upper card; when it is gone the lower card at that position is the
            // one that can be picked.
            Card c = b.getCard(player, 1, pos) != null ? b.getCard(player, 1, pos) : b.getCard(player, 0, pos);
            if (c != null) top.add(c);
        }
        return top;
    }

    private static boolean legal(WorldState w, Card c) {
        Board b = w.board;
        // An empty play area means the player leads, and any top card is legal; otherwise the card
        // is judged against the led card for the current player and trump.
        return b.getPlayAreaSize() == 0 || b.isLegalRespondMove(b.getPlayAreaCard(0).card, c.card, w.currentPlayer, w.trump);
    }

    @Test
    public void humanStarterGetsDealtCardsAndChoosesTrump() {
        newGame();
        skipDealing();
        app.gl(() -> {
            WorldState w = world();
            GameView v = view();
            assertNull(w.trump);
            assertEquals(0, w.currentPlayer);
            for (int p = 0; p < 2; p++)
                for (int d = 0; d < 2; d++)
                    for (int pos = 0; pos < 8; pos++) {
                        CardActor a = actor(w.board.getCard(p, d, pos));
                        assertTrue(a.isVisible());
                        assertEquals("only the starter's first 4 upper cards show", p == 0 && d == 1 && pos < 4, a.isFront());
                    }
            assertTrue(v.trumpChooseActor[0].isVisible());
            // Of the ten trump actors, those at index 5 and up are expected visible while the
            // starter chooses, and the first five hidden.
            for (int i = 0; i < 10; i++) assertEquals(i >= 5, v.trumpActor[i].isVisible());
            return null;
        });
        // Expects the count from ScreensTest.assertShown to exceed 32 + 5 = 37.
        assertTrue(ScreensTest.assertShown(app) > 32 + 5);
        // Symbol 12 is the Heart choice, as the assertion after the wait confirms.
        app.tapSymbol(12);
        GameStateEnum[] then = new GameStateEnum[1];
        // then[0] is overwritten on each poll, so it keeps the state from the poll where trump
        // first appeared; that is the state checked against VIEW_TURN_12.
        app.waitFor("trump", 2000, () -> (then[0] = state()) != null && world().trump != null);
        assertEquals(Suite.Heart, app.gl(() -> world().trump));
        assertEquals(VIEW_TURN_12, then[0]);
        waitState(MODEL_PLAYER_INPUT, 3000);
        app.gl(() -> {
            Board b = world().board;
            for (int i = 0; i < 10; i++) assertFalse(view().trumpActor[i].isVisible());
            // After the turn every upper card faces up and every lower card stays down.
            for (int p = 0; p < 2; p++)
                for (int pos = 0; pos < 8; pos++) {
                    assertTrue(actor(b.getCard(p, 1, pos)).isFront());
                    assertFalse(actor(b.getCard(p, 0, pos)).isFront());
                }
            return null;
        });
    }

    @Test
    public void eachTrumpButtonSetsItsSuit() {
        Suite[] suits = {Suite.Club, Suite.Spade, Suite.Heart, Suite.Diamond, Suite.Grand};
        // Symbol 10 + i must set suits[i]; every round after the first goes BACK to the menu and
        // starts a new game, so a fresh trump choice is offered.
        newGame(HUMAN_RED);
        for (int i = 0; i < suits.length; i++) {
            if (i > 0) {
                app.back();
                app.waitScreen(2);
                playFromMenu();
            }
            skipDealing();
            app.tapSymbol(10 + i);
            Suite suit = suits[i];
            // The suits are enum constants, so == compares them exactly.
            app.waitFor("trump " + suit, 2000, () -> world().trump == suit);
        }
    }

    @Test
    public void aiStarterDealsWithCoveredCardsDownAndPicksTrump() {
        // With GO_RED tapped, the test expects startnowPlayer 1 and a trump set with no tap from
        // the test.
        newGame(GO_RED);
        // the cards are dealt and turned, the board not yet redrawn: only the 16 upper cards turn
        app.waitFor("cards turn", 8000, () -> {
            // Returning false keeps polling until dealing reaches DONE; the assertions then fail
            // at once instead of waiting for the timeout.
            if (state() != VIEW_DEALING || field(screen(), "dealPhase") != DealPhaseEnum.DONE) return false;
            Board b = world().board;
            for (int p = 0; p < 2; p++)
                for (int pos = 0; pos < 8; pos++) {
                    CardActor lower = actor(b.getCard(p, 0, pos)), upper = actor(b.getCard(p, 1, pos));
                    assertFalse("covered card " + p + "/" + pos + " stays face down", lower.isOngoing() || lower.isFront());
                    assertTrue(upper.isOngoing() || upper.isFront());
                }
            return true;
        });
        app.gl(() -> {
            WorldState w = world();
            assertEquals(1, w.startnowPlayer);
            // the same seed gives the same deal and, from it, the same AiTrumpSelect choice
            Rnd.instance().rnd().setSeed(SEED);
            // The game has already dealt from the seeded Rnd, so reseeding and shuffling a new
            // deck reproduces that deal; this holds only if shuffle draws from Rnd in the same
            // order the game did.
            Deck d = new Deck(32);
            d.shuffle();
            Board b = new Board();
            b.loadFromDeck(d);
            for (int i = 0; i < 32; i++) assertEquals(d.card(i), w.initialDeck.card(i));
            // AiTrumpSelect, run on the rebuilt board for player 1, must agree with the trump the
            // game chose.
            assertEquals(new AiTrumpSelect().selectTrump(b, 1), w.trump);
            return null;
        });
        waitState(MODEL_PLAYER_INPUT, 3000);
    }

    @Test
    public void humanMoveLegalIsPlayedIllegalIsRefusedAndMarked() {
        newGame(HUMAN_RED);
        skipDealing();
        // Symbol 10 is Clubs, as the next assertion checks.
        app.tapSymbol(10);
        app.waitFor("trump", 2000, () -> world().trump != null);
        assertEquals(Suite.Club, app.gl(() -> world().trump));
        boolean refused = false;
        // Plays up to eight tricks and stops after the first one in which the responder holds both
        // a legal and an unplayable top card.
        for (int trick = 0; trick < 8 && !refused; trick++) {
            app.waitFor("lead", 8000, () -> state() == MODEL_PLAYER_INPUT && world().board.getPlayAreaSize() == 0);
            // The lead is the current player's first top card, which is always legal with an empty
            // play area.
            app.tap(app.gl(() -> actor(topCards(world().board, world().currentPlayer).get(0))));
            app.waitFor("response", 5000, () -> state() == MODEL_PLAYER_INPUT && world().board.getPlayAreaSize() == 1);
            // Collects the responder's first legal and first unplayable top card; an unplayable
            // one exists only when the responder must follow and also holds other cards.
            CardActor[] pick = app.gl(() -> {
                CardActor ok = null, wrong = null;
                for (Card c : topCards(world().board, world().currentPlayer))
                    if (legal(world(), c)) ok = ok == null ? actor(c) : ok;
                    else wrong = wrong == null ? actor(c) : wrong;
                return new CardActor[] { ok, wrong };
            });
            if (pick[1] != null) {
                // Kept to show that the refused tap leaves the same player to answer.
                int responder = app.gl(() -> world().currentPlayer);
                app.tap(pick[1]);
                // After the refused tap, the tapped card is expected to show its ID_GLOW_TURN
                // child; the check that follows ties that mark to exactly the unplayable top
                // cards.
                app.waitFor("marks", 2000, () -> pick[1].isVisible(CardActor.ID_GLOW_TURN));
                app.gl(() -> {
                    WorldState w = world();
                    assertEquals(MODEL_PLAYER_INPUT, state());
                    assertEquals(1, w.board.getPlayAreaSize());
                    assertEquals(responder, w.currentPlayer);
                    for (Card c : topCards(w.board, responder))
                        assertEquals("marked: unplayable " + c.card, !legal(w, c), actor(c).isVisible(CardActor.ID_GLOW_TURN));
                    return null;
                });
                refused = true;
            }
            // Then the legal card is played. The trick may already be clearing by the next poll,
            // hence the second condition.
            app.tap(pick[0]);
            app.waitFor("card played", 2000, () -> world().board.getPlayAreaSize() == 2 || state() == VIEW_CLEARING);
        }
        assertTrue("a trick offered an unplayable card", refused);
    }

    @Test
    public void aiMovesAtEachLevelAreLegalAndFromTheNetworks() {
        // Each later round goes BACK to the menu and taps AI_LEVEL once more, so levels 1, 2 and 3
        // are checked in turn, as the first assertion shows.
        newGame(AI_YELLOW, AI_LEVEL);
        for (int level = 1; level <= 3; level++) {
            assertEquals(level, (int) app.gl(() -> world().aiLevel));
            skipDealing();
            // Counted before the responder moves, so that level 3 can show new playout tasks; a
            // pool that does not exist yet counts as 0.
            long tasks = ThreadPoolFactory.it().playPool() == null ? 0 : ThreadPoolFactory.it().playPool().getCompletedTaskCount();
            // the responder's choice, seen before it moves: its legal cards and the level 2 network pick
            Object[] before = new Object[3];
            app.waitFor("lead card", 8000, () -> {
                WorldState w = world();
                if (state() != MODEL_PLAYER_INPUT || w.board.getPlayAreaSize() != 1) return false;
                List<Integer> ok = new ArrayList<>();
                for (Card c : topCards(w.board, w.currentPlayer)) if (legal(w, c)) ok.add(c.card);
                // A separate network engine with its own Random(1) computes the level 2 pick from
                // the same position, for comparison with what the game plays.
                AIEngineNNStatisticParallel net = new AIEngineNNStatisticParallel(new Random(1), 750);
                net.prepareMove(w.board, w.trump, w.currentPlayer, w.startnowPlayer, 0, 2);
                before[0] = ok;
                before[1] = net.aiMove(w.board, w.trump, w.currentPlayer, w.startnowPlayer, -1).card;
                // w.move is kept so the answer is still detected if the trick is cleared before
                // the next poll.
                before[2] = w.move;
                return true;
            });
            app.waitFor("AI response", 10000, () -> world().board.getPlayAreaSize() == 2 || world().move != (int) before[2]);
            // While the trick lies on the table the answer is play area card 1. Otherwise it is
            // the last card on the current player's won pile, the second card of the cleared
            // trick.
            int played = app.gl(() -> world().board.getPlayAreaSize() == 2 ? world().board.getPlayAreaCard(1).card
                    : world().board.getWonCard(world().currentPlayer, world().board.getWonSize(world().currentPlayer) - 1).card);
            assertTrue("level " + level + " plays a legal card", ((List<?>) before[0]).contains(played));
            assertTrue(NNFactory.it().isReady() && !NNFactory.it().isError());
            if (level == 2) assertEquals(before[1], played);
            // With a single legal card no playouts are required, so the pool check needs at least
            // two choices.
            if (level == 3 && ((List<?>) before[0]).size() > 1)
                assertTrue("MCTS playouts ran", ThreadPoolFactory.it().playPool().getCompletedTaskCount() > tasks);
            if (level < 3) {
                app.back();
                app.waitScreen(2);
                playFromMenu(AI_LEVEL);
            }
        }
    }

    @Test
    public void trickGoesToItsWinnerWithThePoints() {
        // Both seats are AI, so the first trick plays itself.
        newGame(AI_YELLOW, AI_LEVEL);
        skipDealing();
        int[] t = new int[3];
        app.waitFor("two cards played", 8000, () -> {
            Board b = world().board;
            if (b.getPlayAreaSize() < 2) return false;
            t[0] = b.getPlayAreaCard(0).card;
            t[1] = b.getPlayAreaCard(1).card;
            // whoWonMove gives 0 or 1 in card order, and the play area entry of that card names
            // the player; if the second card wins, the winner is getPlayAreaPlayerIndex(1).
            int who = Deck.whoWonMove(t[0], t[1], world().trump);
            t[2] = who == 1 ? b.getPlayAreaPlayerIndex(1) : b.getPlayAreaPlayerIndex(0);
            return true;
        });
        // After the first trick the move counter is expected to be 1.
        app.waitFor("trick taken", 5000, () -> world().move == 1);
        app.gl(() -> {
            WorldState w = world();
            int winner = t[2];
            assertEquals(GamePhase.INPUT_MOVES, w.phase);
            assertEquals(winner, w.currentPlayer);
            assertEquals(2, w.board.getWonSize(winner));
            assertEquals(0, w.board.getWonSize(1 - winner));
            // The winner's score is exactly the two cards' points; for example an Ace and a Ten
            // give 21.
            assertEquals(Deck.getCardValue(t[0]) + Deck.getCardValue(t[1]), w.board.score(winner));
            assertEquals(0, w.board.score(1 - winner));
            return null;
        });
        app.waitFor("the trick's cards face down on the winner's pile", 5000, () -> {
            for (int i = 0; i < 2; i++) {
                CardActor a = actor(world().board.getWonCard(t[2], i));
                if (!a.isVisible() || a.isFront() || a.isOngoing()) return false;
            }
            return true;
        });
    }

    @Test
    public void wholeGameEndsWithCoinsStatisticsAndNextGames() {
        newGame(AI_YELLOW, AI_LEVEL);
        skipDealing();
        // A whole AI game is given up to 90 seconds.
        waitState(MODEL_GAME_OVER, 90000);
        app.gl(() -> {
            WorldState w = world();
            Board b = w.board;
            assertEquals(GamePhase.GAME_OVER, w.phase);
            assertEquals(32, b.getWonSize(0) + b.getWonSize(1));
            assertEquals(120, b.score(0) + b.score(1));
            // evaluteGame is called on the screen's private model to get the coins the display
            // must match.
            GameOverResult o = ((GameModel) field(screen(), "model")).evaluteGame();
            int[] coins = { o.coins0, o.coins1 };
            for (int p = 0; p < 2; p++) {
                assertEquals(b.score(p), p == 0 ? o.score0 : o.score1);
                // AI against AI: the coins go to the AI statistics only
                assertEquals(coins[p], w.scoreAIs[p]);
                int stars = 0;
                // Five star actors per player at indices p*5 to p*5+4, so player 1 uses 5 to 9;
                // the number visible must equal that player's coins.
                for (int i = 0; i < 5; i++) stars += view().starActors[p * 5 + i].isVisible() ? 1 : 0;
                assertEquals(coins[p], stars);
                // A trophy shows for each player whose coins are at least the other's, so a tie
                // shows both.
                assertEquals(coins[p] >= coins[1 - p], view().trophyActors[p].isVisible());
            }
            // With no human seated, all the human counters stay at zero.
            assertEquals(0, w.getGameCntHumanVSAI() + w.getGameCntHumanVSHuman() + w.getScoreHumanPlayer0() + w.getScoreHumanVSAIWon());
            return null;
        });
        app.back();
        app.waitScreen(2);
        // The save written on leaving holds the finished game; it is kept to bring back the same
        // end before each path to the next game.
        String gameOver = app.gl(() -> Gdx.files.local(SAVE).readString());
        // the next game: by a tap on a card, by PLAY, and by itself after 10 s (AI against AI)
        Runnable[] next = {
            () -> app.tap(app.find(CardActor.class, c -> true)),
            () -> app.tapSymbol(1),
            () -> {
                // Third path: no tap at all. After 8 s the game must still be over, and the wait
                // that follows expects the next game to start by itself.
                app.device.waitMillis(8000);
                assertEquals(MODEL_GAME_OVER, app.gl(() -> state()));
            } };
        for (Runnable action : next) {
            // back to the game as it was at its end: the saved state, loaded on resume, then Continue
            app.device.pause();
            // Written while the app is paused, so the load on resume reads the finished game and
            // not what the previous round left.
            Gdx.files.local(SAVE).writeString(gameOver, false);
            app.device.resume();
            app.tapSymbol(CONTINUE);
            app.waitScreen(3);
            waitState(MODEL_GAME_OVER, 3000);
            action.run();
            // The new game has begun: second game, dealing on screen, and empty won piles.
            app.waitFor("next game", 4000, () -> world().gameCounter == 2 && world().phase == GamePhase.INPUT_MOVES
                    && state() == VIEW_DEALING && world().board.getWonSize(0) == 0);
            app.back();
            app.waitScreen(2);
        }
    }

    @Test
    public void cardDeckSwitchesBetweenHdAndSd() {
        newGame();
        skipDealing();
        // The first name is expected while forceSD is true and the second while it is false; the
        // first tap switches away from the default.
        String[] decks = { "card_low(game)", "card(game)" };
        for (String deck : decks) {
            app.tapSymbol(GameView.SYMBOL_CARDS);
            app.waitFor("deck " + deck, 2000, () -> world().forceSD == deck.equals(decks[0]));
            app.gl(() -> {
                for (CardActor a : view().cardActor) {
                    assertEquals(deck, a.themeName());
                    // Each card's front child must have a region from the newly set theme.
                    assertNotNull(a.child(CardActor.ID_FRONT).getRegion(0));
                }
                return null;
            });
        }
    }

    @Test
    public void zoomWindowsUseTheWorldZoomFactor() {
        newGame();
        skipDealing();
        app.tapSymbol(GameView.SYMBOL_ZOOM);
        app.waitFor("zoom on", 2000, () -> world().useZoom);
        app.gl(() -> {
            assertTrue(view().zoomActors[0].isVisible() && view().zoomActors[1].isVisible());
            // the zoomed pass of the last frame drew with the world's factor (0.75 from INIT)
            assertEquals(world().zoomFactor, ((OrthographicCamera) field(screen(), "scaleCamera2")).zoom, 1e-6);
            // a touch inside either zoom window goes through the zoomed viewport
            SBCStage stage = (SBCStage) screen().stage();
            Viewport zoomed = (Viewport) field(stage, "viewport2");
            Map<?, ?> areas = (Map<?, ?>) field(stage, "clipAreas");
            // One clip area for each zoom window.
            assertEquals(2, areas.size());
            for (Object area : areas.values()) {
                Vector2 touch = ((Rectangle) area).getCenter(new Vector2());
                Vector2 expected = zoomed.unproject(touch.cpy());
                // The centre of each window must map into the stage the same way as unprojecting
                // through viewport2.
                assertEquals(expected, stage.screenToStageCoordinates(touch));
            }
            return null;
        });
        app.tapSymbol(GameView.SYMBOL_ZOOM);
        app.waitFor("zoom off", 2000, () -> !world().useZoom);
        app.gl(() -> {
            assertFalse(view().zoomActors[0].isVisible());
            // With zoom off, the view's zoom actors are hidden and the screen's own zoomActors
            // field is expected null.
            assertNull(field(screen(), "zoomActors"));
            return null;
        });
    }

    @Test
    public void leavingByPauseSymbolOrBackSavesAndShowsTheMenu() {
        newGame();
        skipDealing();
        // Symbol 13 is the Diamond choice, as the saved trump checked in the loop shows.
        app.tapSymbol(13);
        app.waitFor("trump chosen", 3000, () -> world().trump != null && state() == MODEL_PLAYER_INPUT);
        // Two ways to leave, the pause symbol and BACK. Each must save the game and land on the
        // menu, and Continue then brings back the same game waiting for input.
        for (Runnable leave : new Runnable[] { () -> app.tapSymbol(GameView.SYMBOL_PAUSE), app::back }) {
            leave.run();
            app.waitScreen(2);
            app.gl(() -> {
                // Loads straight from the save file and compares it with the live WorldState the
                // game still holds.
                WorldState saved = WorldState.load();
                assertEquals(GamePhase.INPUT_MOVES, saved.phase);
                assertEquals(Suite.Diamond, saved.trump);
                assertEquals(world().board.toCString(), saved.board.toCString());
                return null;
            });
            app.tapSymbol(CONTINUE);
            app.waitScreen(3);
            waitState(MODEL_PLAYER_INPUT, 3000);
        }
    }
}
