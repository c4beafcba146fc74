/*
 * Tests AiTrumpSelect's trump choice with its random draws scripted. Before each pick, Rnd's
 * private rnd field is replaced by reflection with a Script, and the saved generator is put back
 * after each test. Each pick first fills the whole board with club jacks, then puts the hand into
 * the seat's open cards 0..3, so only those four cards can affect the choice. The tests cover
 * jacks giving Grand, chance decisions at fixed thresholds, a random suit, and rules based on suit
 * length and card value.
 */
package de.teltavia.lskat.ai;

import de.teltavia.common.CommonConfig;
import de.teltavia.common.util.Rnd;
import de.teltavia.lskat.Config;
import de.teltavia.lskat.model.Board;
import de.teltavia.lskat.model.CardType;
import de.teltavia.lskat.model.Deck;
import de.teltavia.lskat.model.Suite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Random;

import static de.teltavia.lskat.model.CardType.*;
import static de.teltavia.lskat.model.Suite.*;
import static org.junit.Assert.*;

/** AiTrumpSelect's rules, with the random draws of Rnd scripted. */
@RunWith(RobolectricTestRunner.class)
public class AiTrumpSelectTest {
    private Field rndField;
    private Random saved;
    /**
     * seat defaults to 0; a test that sets it must do so before calling pick.
     */
    private int seat;

    /** Answers nextFloat with the script; nextInt(n) as (int) (script * n). Runs out: fails. */
    private static class Script extends Random {
        private final float[] values;
        private int next;

        Script(float... values) {
            this.values = values;
        }

        @Override
        public float nextFloat() {
            // An extra draw fails the test, so a script also fixes how many draws a rule may make;
            // unused values are not checked.
            assertTrue("more random draws than scripted", next < values.length);
            return values[next++];
        }

        @Override
        public int nextInt(int bound) {
            // For example, 0.5f with bound 4 gives 2.
            return (int) (nextFloat() * bound);
        }
    }

    @Before
    public void hookRnd() throws Exception {
        CommonConfig.init(new Config());
        rndField = Rnd.class.getDeclaredField("rnd");
        rndField.setAccessible(true);
        // Rnd's own generator is kept, so restoreRnd can stop scripted values from reaching other
        // tests.
        saved = (Random) rndField.get(Rnd.instance());
    }

    @After
    public void restoreRnd() throws Exception {
        rndField.set(Rnd.instance(), saved);
    }

    private static int c(Suite s, CardType t) {
        return Deck.getCardIndex(s, t);
    }

    /**
     * The seat's open cards 0..3 are the hand; every other slot (covered cards, open cards 4..7,
     * the opponent's) holds a jack, which must not count.
     */
    private Suite pick(int[] hand, float... script) throws Exception {
        Board b = new Board();
        for (int i = 0; i < b.size(); i++) {
            b.setCard(b.playerFromIndex(i), b.depthFromIndex(i), b.positionFromIndex(i), c(Club, Jack));
        }
        for (int i = 0; i < 4; i++) {
            b.setCard(seat, 1, i, hand[i]);
        }
        // Each pick gets a new Script, so it reads its values from the start.
        rndField.set(Rnd.instance(), new Script(script));
        return new AiTrumpSelect().selectTrump(b, seat);
    }

    @Test
    public void threeJacksOrTwoWithTheClubJackGiveGrand() throws Exception {
        // These picks have no script values, so any random draw would fail; both hands must give
        // Grand without chance.
        assertEquals(Grand, pick(new int[]{c(Spade, Jack), c(Heart, Jack), c(Diamond, Jack), c(Club, Seven)}));
        assertEquals(Grand, pick(new int[]{c(Club, Jack), c(Diamond, Jack), c(Heart, Ace), c(Heart, Ten)}));
    }

    @Test
    public void twoOtherJacksGiveGrandByChance() throws Exception {
        int[] hand = {c(Spade, Jack), c(Heart, Jack), c(Diamond, King), c(Diamond, Queen)};
        // 0.36 gives Grand at once. 0.35 leads to a second draw, and 0.76 then gives Grand. 0.75
        // leads to a third draw, and 0.95 ends with Diamonds. So the cut-offs lie between 0.35 and
        // 0.36, and between 0.75 and 0.76.
        assertEquals(Grand, pick(hand, 0.36f));
        assertEquals(Grand, pick(hand, 0.35f, 0.76f));
        assertEquals(Diamond, pick(hand, 0.35f, 0.75f, 0.95f));
    }

    @Test
    public void sometimesARandomSuit() throws Exception {
        // The first draw, 0.96, leads to a random suit, which the second draw, 0.5, selects as
        // Hearts.
        assertEquals(Heart, pick(new int[]{c(Club, Seven), c(Club, Eight), c(Club, Nine), c(Spade, Ace)}, 0.96f, 0.5f));
    }

    @Test
    public void threeCardsOfASuitPickThatSuit() throws Exception {
        // Seat 1 checks that the hand is read from the seat passed in.
        seat = 1;
        assertEquals(Diamond, pick(new int[]{c(Club, Ten), c(Diamond, Seven), c(Diamond, Eight), c(Diamond, Ace)}, 0.5f));
    }

    @Test
    public void twoCardsOfASuitWithoutAcesPickIt_theHigherValueOnATie() throws Exception {
        // In the first hand Clubs also has two cards, but one is an ace, so Hearts is chosen. In
        // the second, both suits have two cards and no ace, and Spades, the higher in value, is
        // chosen.
        assertEquals(Heart, pick(new int[]{c(Club, Ace), c(Club, Seven), c(Heart, Nine), c(Heart, Eight)}, 0.5f));
        assertEquals(Spade, pick(new int[]{c(Heart, Seven), c(Heart, Eight), c(Spade, King), c(Spade, Queen)}, 0.5f));
    }

    @Test
    public void otherwiseTheHighestValueThenChance() throws Exception {
        assertEquals(Heart, pick(new int[]{c(Club, Ace), c(Spade, Seven), c(Heart, King), c(Diamond, Queen)}, 0.5f));
        // The first hand is decided by value after one draw. The second needs a second draw, 0.8,
        // before Diamonds is chosen.
        assertEquals(Diamond, pick(new int[]{c(Club, Ace), c(Spade, Seven), c(Heart, Eight), c(Diamond, Nine)}, 0.5f, 0.8f));
    }
}
