/*
 * Checks how GameModel turns a played-out board into scores and coins. The over helpers play fixed
 * tricks straight onto a fresh WorldState board, giving chosen card pairs to player 1 and the rest
 * to player 0. They then call evaluteGame on a GameModel built over that world. The last test
 * leaves the final trick unfinished and calls evaluateMove instead, checking that this ends the
 * game and books the coins under the seat mode.
 */
package de.teltavia.lskat.screen;

import de.teltavia.lskat.model.Board;
import de.teltavia.lskat.model.GameOverResult;
import de.teltavia.lskat.model.Suite;
import de.teltavia.lskat.model.WorldState;
import de.teltavia.lskat.model.state.GamePhase;
import de.teltavia.lskat.model.state.InputType;

import org.junit.Test;

import java.util.Arrays;
import java.util.stream.IntStream;

import static org.junit.Assert.*;

/**
 * Coins by points in GameModel.evaluteGame: 120 and all tricks 5, 120 4, 90 3, 60 1, less 0; the
 * last trick's evaluateMove ends the game and adds the coins to the statistics of the seats' mode.
 */
public class GameModelTest {
    // card index = type*4 + suit: aces 0-3, kings 4-7, queens 8-11, jacks 12-15, tens 16-19, sevens 28-31
    private static final int[] NINETY_LEFT = {16, 17, 8, 9, 12, 13};

    /**
     * Both cards go into the same board slot (player, depth 1, position 0) before each is moved
     * out, so one slot serves every trick; finishMove then credits the trick to winner.
     */
    private static void trick(Board b, int winner, int c0, int c1) {
        b.setCard(0, 1, 0, c0);
        b.setCard(1, 1, 0, c1);
        b.move(0, 1, 0);
        b.move(1, 1, 0);
        b.finishMove(winner);
    }

    /** Plays the deck out in tricks: player 1 wins those made of the given cards, player 0 the rest. */
    private static GameOverResult over(int tricks, int[] toPlayer1) {
        // Player 1's tricks are played first, then player 0's in the order allBut gives. toPlayer1
        // must hold an even number of cards, since each pair forms one trick.
        WorldState world = new WorldState();
        int[] rest = allBut(toPlayer1);
        for (int i = 0; i < toPlayer1.length; i += 2) {
            trick(world.board, 1, toPlayer1[i], toPlayer1[i + 1]);
        }
        // The second bound stops player 0 once tricks are played in total: with tricks 15 and no
        // cards for player 1, 15 tricks use 30 cards and two stay on the board.
        for (int i = 0; i < rest.length && i / 2 < tricks - toPlayer1.length / 2; i += 2) {
            trick(world.board, 0, rest[i], rest[i + 1]);
        }
        // evaluteGame gives null while cards remain, as noResultWhileCardsRemain checks.
        return new GameModel(() -> world).evaluteGame();
    }

    private static GameOverResult over(int... toPlayer1) {
        return over(16, toPlayer1);
    }

    private static int[] allBut(int... cards) {
        return IntStream.range(0, 32).filter(c -> Arrays.stream(cards).noneMatch(p -> p == c)).toArray();
    }

    private static void assertCoins(GameOverResult r, int score0, int coins0, int coins1) {
        assertEquals("score0", score0, r.score0);
        // score1 is taken as 120 minus score0, so the check also requires every point of the deck
        // to be counted.
        assertEquals("score1", 120 - score0, r.score1);
        assertEquals("coins0", coins0, r.coins0);
        assertEquals("coins1", coins1, r.coins1);
    }

    @Test
    public void noResultWhileCardsRemain() {
        assertNull(over(15, new int[0]));
    }

    @Test
    public void allPointsGiveFiveWithEveryTrickAndFourOtherwise() {
        assertCoins(over(), 120, 5, 0);
        assertCoins(over(allBut()), 0, 0, 5);
        assertCoins(over(28, 29), 120, 4, 0); // player 1 took a trick of sevens
        assertCoins(over(allBut(28, 29)), 0, 0, 4);
    }

    @Test
    public void ninetyGivesThreeAndEightyNineOne() {
        // NINETY_LEFT hands player 1 the six cards worth 30, so player 0 keeps 90; the second line
        // swaps the hands.
        assertCoins(over(NINETY_LEFT), 90, 3, 0);
        assertCoins(over(allBut(NINETY_LEFT)), 30, 0, 3);
        // These ten cards give player 1 31 points, one more than NINETY_LEFT, which leaves player
        // 0 at 89 and one coin.
        assertCoins(over(4, 5, 6, 7, 8, 9, 10, 12, 13, 14), 89, 1, 0);
    }

    @Test
    public void sixtyGivesOneAndFiftyNineNothing() {
        // Both sides reach 60 here and both get a coin; swapping jack 12 for queen 8 lifts player
        // 1 to 61 and drops player 0 to 59.
        assertCoins(over(0, 1, 16, 17, 4, 5, 6, 7, 12, 28), 60, 1, 1);
        assertCoins(over(0, 1, 16, 17, 4, 5, 6, 7, 8, 28), 59, 0, 1);
    }

    @Test
    public void lastTrickEndsTheGameAndCountsCoinsForTheMode() {
        InputType h = InputType.PLAYER, a = InputType.AI;
        InputType[][] modes = {{h, h}, {h, a}, {a, h}, {a, a}};
        for (InputType[] mode : modes) {
            WorldState w = new WorldState();
            w.inputType = mode;
            w.trump = Suite.Club;
            int[] rest = allBut(30, 31);
            for (int i = 0; i < rest.length; i += 2) trick(w.board, 0, rest[i], rest[i + 1]);
            w.board.setCard(0, 1, 0, 30);
            w.board.setCard(1, 1, 0, 31);
            w.board.move(0, 1, 0);
            w.board.move(1, 1, 0);
            // evaluateMove, with trump set to Club, decides the last trick and closes the game.
            new GameModel(() -> w).evaluateMove();
            assertEquals(GamePhase.GAME_OVER, w.phase);
            int coins = w.board.getWonSize(1) == 0 ? 5 : 4; // player 1 can only win the trick of sevens
            String m = mode[0] + " vs " + mode[1];
            // Each mixed seating counts one human-against-AI game, human against human counts in
            // its own counter, and the AI-only game raises neither.
            assertEquals(m, mode[0] == h && mode[1] == h ? 1 : 0, w.getGameCntHumanVSHuman());
            assertEquals(m, mode[0] != mode[1] ? 1 : 0, w.getGameCntHumanVSAI());
            // With the AI in seat 0 against a human, the coins go to getScoreHumanVSAILoss rather
            // than getScoreHumanVSAIWon.
            assertEquals(m, mode[0] == h && mode[1] == h ? coins : 0, w.getScoreHumanPlayer0());
            assertEquals(m, mode[0] == h && mode[1] == a ? coins : 0, w.getScoreHumanVSAIWon());
            assertEquals(m, mode[0] == a && mode[1] == h ? coins : 0, w.getScoreHumanVSAILoss());
            assertEquals(m, mode[0] == a && mode[1] == a ? coins : 0, w.getScoreAIPlayer0());
        }
    }
}
