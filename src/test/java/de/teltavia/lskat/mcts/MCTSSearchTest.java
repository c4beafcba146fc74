/*
 * Exercises the Monte Carlo tree search for a card answer. A fixed deal is loaded into a Board,
 * player 0 leads one upper card, and the resulting AIBoard is searched for player 1 with a seeded
 * Random. The first two tests change the shared static WorldTransient iteration limits, and
 * restore writes back the values captured at construction so later tests see the defaults. The
 * last two tests build MCTSNode trees by hand to check UCT child choice and how MCTSResult
 * averages several searches.
 */
package de.teltavia.lskat.mcts;

import de.teltavia.lskat.WorldTransient;
import de.teltavia.lskat.ai.AIBoard;
import de.teltavia.lskat.mcts.score.Score1;
import de.teltavia.lskat.model.Board;
import de.teltavia.lskat.model.Deck;
import de.teltavia.lskat.model.Suite;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MCTSSearchTest {
    /**
     * Deal (card = type*4 + suit; Club 0, Spade 1, Heart 2, Diamond 3): player 0 upper cards at
     * positions 0..7 = HJ HK SQ HQ DQ CJ SJ DJ, player 1 upper = HA CA CK DA SK DK HT D9: of Clubs
     * (trump) player 1 shows only CA and CK, of Spades only SK, and no jack.
     */
    private static final int[] DEAL = {1, 8, 16, 17, 19, 20, 21, 22, 14, 6, 9, 10, 11, 12, 13, 15,
        24, 25, 26, 27, 28, 29, 30, 31, 2, 0, 4, 3, 5, 7, 18, 23};

    /**
     * These are read when the test instance is created, before any test body changes the statics,
     * so they hold the values restore must put back.
     */
    private final int maxCount = WorldTransient.MCTS_MAX_COUNT;
    private final int minCount = WorldTransient.MCTS_MIN_COUNT;

    @After
    public void restore() {
        WorldTransient.MCTS_MAX_COUNT = maxCount;
        WorldTransient.MCTS_MIN_COUNT = minCount;
    }

    /** Player 0 has led the upper card at position pos; player 1 is to answer. */
    private static AIBoard afterLead(int pos) {
        Deck deck = new Deck(32);
        deck.setCards(DEAL);
        Board board = new Board();
        board.loadFromDeck(deck);
        // Depth 1 is the upper row, so this plays player 0's visible card at pos into the play
        // area as the lead.
        board.move(0, 1, pos);
        return AIBoard.fromBoard(board, Suite.Club, 1, 0);
    }

    private static MCTSResult search(AIBoard board, long seed) {
        // One Random feeds both the search and the random playout, so the seed fixes the whole
        // run; that is what lets two searches be compared card by card.
        Random rnd = new Random(seed);
        // The deadline is a minute away, so these tests rely on the count limits, not the clock,
        // to end the search.
        return new MCTSSearch(rnd, 0, new Score1(), new MCTSPlayoutRND(rnd))
            .search(board, System.currentTimeMillis() + 60000, null);
    }

    @Test
    public void searchFindsALegalCardAndRepeatsForASeed() {
        WorldTransient.MCTS_MAX_COUNT = 300;
        AIBoard board = afterLead(0); // the Jack of Hearts is trump: answer with CA or CK
        // A copy taken before searching, compared afterwards to show that the search leaves its
        // input board unchanged.
        AIBoard before = new AIBoard(board);

        MCTSResult result = search(board, 7);
        MCTSResult again = search(board, 7);

        assertEquals(before, board);
        // Only two legal answers exist, so the result fills just two entries.
        assertEquals(2, result.usedSize());
        // In the numbering of the DEAL comment (type*4 + suit, Club 0), CA is 0*4+0 = 0 and CK is
        // 1*4+0 = 4.
        assertTrue(result.bestMove() == 0 || result.bestMove() == 4);
        assertEquals(300, result.simCnt());
        assertEquals(301, result.runs()); // every loop visits one root child
        for (int i = 0; i < 2; i++) {
            assertEquals(result.card(i), again.card(i));
            assertEquals(result.score(i), again.score(i), 0);
        }
        // The two answers' scores are expected to add up to 1, so they read as shares of the
        // whole.
        assertEquals(1, result.score(0) + result.score(1), 1e-9);
    }

    @Test
    public void searchStopsOnceOneCardHasMostVisits() {
        // The minimum is raised to 1000 with just one legal answer, so the expected stop falls
        // exactly on that minimum.
        WorldTransient.MCTS_MIN_COUNT = 1000;
        MCTSResult result = search(afterLead(2), 1); // Queen of Spades: only SK follows

        assertEquals(1000, result.simCnt());
        // 5 is SK: King (type 1) * 4 + Spade (1).
        assertEquals(5, result.bestMove());
    }

    /**
     * Builds a node whose state carries a card, a visit count and a summed win score. With a
     * parent, the node is linked both ways so that UCT and MCTSResult find it among the parent's
     * children.
     */
    private static MCTSNode node(MCTSNode parent, int card, int visits, double score) {
        MCTSState state = new MCTSState(null, card, 0);
        state.setVisitCount(visits);
        state.setWinScore(score);
        MCTSNode node = new MCTSNode(state);
        if (parent != null) {
            node.setParent(parent);
            parent.getChildArray().add(node);
        }
        return node;
    }

    @Test
    public void uctTriesUnvisitedFirstThenWeighsScoreAgainstVisits() {
        MCTSNode root = node(null, -1, 100, 0);
        MCTSNode few = node(root, 0, 10, 6);   // 0.6 + 1.41 * sqrt(ln 100 / 10) = 1.56
        node(root, 4, 40, 30);                 // 0.75 + 1.41 * sqrt(ln 100 / 40) = 1.23
        MCTSNode none = node(root, 8, 0, 0);

        // The unvisited child is chosen even though its score is 0 and the other two have scored.
        assertSame(none, UCT.findBestNodeWithUCT(root));
        root.getChildArray().remove(none);
        // With that child removed, the one with fewer visits wins on its larger exploration term
        // (1.56 against 1.23), despite its lower average.
        assertSame(few, UCT.findBestNodeWithUCT(root));
    }

    @Test
    public void resultsOfSeveralSearchesAddUp() {
        MCTSNode root = node(null, -1, 60, 0);
        node(root, 0, 40, 30);
        node(root, 4, 20, 10);
        MCTSResult one = new MCTSResult(8);
        one.set(root);
        // The expected values match each card's share of the children's total win score. In one,
        // scores 30 and 10 give 0.75 and 0.25. Raising card 4 to 30 makes two's shares 0.5 and
        // 0.5, and the sum averages the two results.
        root.getChildArray().get(1).getState().setWinScore(30);
        MCTSResult two = new MCTSResult(8);
        two.set(root);

        MCTSResult sum = new MCTSResult(8);
        sum.add(one);
        sum.add(two);

        assertEquals(2, sum.added());
        // Both results were set from a root with 60 visits: 60 + 60 = 120.
        assertEquals(120, sum.runs());
        assertEquals((0.75 + 0.5) / 2, sum.scoreForCard(0), 1e-9);
        assertEquals((0.25 + 0.5) / 2, sum.scoreForCard(4), 1e-9);
        assertEquals(0, sum.bestMove());
        // Card 9 is in neither result, and it reads as -1.
        assertEquals(-1, sum.scoreForCard(9), 0);
    }
}
