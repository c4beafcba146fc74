/*
 * Turns a game board into the flat numeric input vector for the neural networks and maps the
 * network's 32 outputs back to card indices. generateSeqMap must run first. It ranks the suites by
 * trump and by how many known cards each has. translateIndex then uses that ranking to give every
 * card a slot of type value times four plus suite rank, so the slot does not depend on the actual
 * suite. toInputs marks each card's slot in one 32-wide block per card state and appends a few
 * scalar features. toOutputsIndices uses the same slots to tell which deck card an output position
 * stands for, and softmax rescales raw network outputs in place.
 */
package de.teltavia.lskat.nn;

import de.teltavia.common.util.StringUtil;
import de.teltavia.lskat.ai.AIBoard;
import de.teltavia.lskat.model.CardType;
import de.teltavia.lskat.model.Deck;
import de.teltavia.lskat.model.LengthType;
import de.teltavia.lskat.model.Suite;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

// some conversion methods to translate the views/model stuff to neural network in and outputs
public class NNConverter {
    /**
     * Switches console tracing on in all methods; it changes no result.
     */
    public static boolean VERBOSE = false;
    /**
     * While false, softmax leaves the exponentials unnormalised, so they do not sum to one.
     */
    protected static boolean USE_NORMALIZE = false;

    /**
     * Block numbers in the input vector: a card with slot s in state k goes to index k * 32 + s.
     * So MULT_PLAYED 0 covers 0..31 and MULT_POSSIBLE 7 covers 224..255, and MULT_AMOUNT is the
     * number of blocks.
     */
    protected static int MULT_TABLE = 1;
    protected static int MULT_UNKOWN = 2;
    protected static int MULT_US_TOP = 3;
    protected static int MULT_US_BOTTOM = 4;
    protected static int MULT_OTHER_TOP = 5;
    protected static int MULT_OTHER_BOTTOM = 6;
    protected static int MULT_POSSIBLE = 7;
    protected static int MULT_PLAYED = 0;
    protected static int MULT_AMOUNT = 8;

    /**
     * Number of scalar entries appended after the eight blocks, starting at index 256; toInputs
     * fills only the first six of them.
     */
    protected static int ADD_SPECIAL = 10;

    /**
     * One output per card slot; toOutputsIndices returns an array of this length.
     */
    public static int OUTPUT_SIZE = 32;

    protected NNConverter() {
    }

    /**
     * Subtracts the largest value before exponentiating, which keeps exp from overflowing, and
     * scales each difference by smax, so a larger smax widens the gap between the best value and
     * the rest. The running maximum starts at 0, so an all-negative input is shifted by 0. Example
     * with smax 1: [1, 2] becomes [0.368, 1.0], and only with USE_NORMALIZE does it become [0.269,
     * 0.731].
     */
    public static void softmax(double[] bb, double smax) {
        double sum = 0;
        double max = 0;
        for (double b : bb) {
            if(max < b) {
                max = b;
            }
        }

        for (int i = 0; i < bb.length; i++) {
            bb[i] = Math.exp((bb[i]-max) * smax);
            sum += bb[i];
        }
        if(USE_NORMALIZE) {
            for (int i = 0; i < bb.length; i++) {
                bb[i] = bb[i] / sum;
            }
        }
    }

    protected static int translateIndex(int orig, Suite trump, Map<Suite, Integer> map) {
        // Negative card indices mark empty positions; they map to -1, which callers test for and
        // skip.
        if(orig < 0) {
            return -1;
        }
        CardType type = Deck.getCardType(orig);
        Suite suite = Deck.getSuite(orig);
        Integer seq = map.get(suite);
        // A suite missing from the map is printed as an error rather than stopping here.
        if (seq == null) {
            System.out.println("ERROR " + StringUtil.join(map.keySet()));
        }
        int res = -1;

        // Jacks keep their actual suite value, while other cards use the suite's rank from the
        // map. Example: a non-Jack whose type value is 2, in the suite ranked 1, lands in slot 2 *
        // 4 + 1 = 9.
        if (type == CardType.Jack) {
            res = (type.value() * 4 + suite.value());
        } else {
            res = (type.value() * 4 + seq);
        }
        return res;
    }

    public static Map<Suite, Integer> generateSeqMap(AIBoard board, int who) {
        // Ranks the four suites into sequence numbers 0..3 from the cards known on the board, for
        // use by translateIndex and by the input and output mappings.
        Map<Suite, Integer> map = new HashMap<>();
        Suite trump = board.trump;
        int[] known = board.knownCardIndices();
        if (VERBOSE) System.out.println("Known " + Deck.cardListToString(known) + " " + known.length);
        if (VERBOSE) {
            System.out.println("TR " + board.trump);
        }
        // counts is only printed; the ranking itself comes from lengthIndex.
        int[] counts = AIBoard.countColor(known, trump);
        if (VERBOSE) {
            System.out.println("Counts: " + StringUtil.join(counts));
        }
        int[] idxs = AIBoard.lengthIndex(known, trump);
        if (VERBOSE) {
            System.out.println("Idxs: " + StringUtil.join(idxs));
        }
        Suite longest = board.length2Suite(idxs, LengthType.Longest);
        if (VERBOSE) {
            System.out.println("Long  " + longest + " ");
        }
        Suite middle1 = board.length2Suite(idxs, LengthType.Middle1);
        if (VERBOSE) {
            System.out.println("Mid1  " + middle1);
        }
        Suite middle2 = board.length2Suite(idxs, LengthType.Middle2);
        if (VERBOSE) {
            System.out.println("Mid2  " + middle2 + " ");
        }
        Suite shortest = board.length2Suite(idxs, LengthType.Shortest);
        if (VERBOSE) {
            System.out.println("Short " + shortest + " ");
        }
        // In Grand the four suites are ranked purely by length. In a colour game the trump takes
        // rank 0, followed by longest, middle1 and shortest, and Middle2 gets no rank. If two
        // length types resolve to the same suite, the later put replaces the earlier rank.
        if (trump == Suite.Grand) {
            map.put(longest, 0);
            map.put(middle1, 1);
            map.put(middle2, 2);
            map.put(shortest, 3);
        } else {
            map.put(trump, 0);
            map.put(longest, 1);
            map.put(middle1, 2);
            map.put(shortest, 3);
        }
        if (VERBOSE) {
            System.out.println("MAP " + StringUtil.join(map));
        }
        return map;
    }


    public static double[] toInputs(AIBoard board, int who, Map<Suite, Integer> map) {
        // Sized 32 * MULT_AMOUNT + ADD_SPECIAL = 266. Each card is set to 1 at its slot in every
        // block whose state it is in, and all other entries stay 0.
        double[] am = new double[32 * MULT_AMOUNT + ADD_SPECIAL];

        Suite trump = board.trump;

        int me = who;
        // who must be 0 or 1, since the opponent is taken as 1 - who.
        int other = 1 - who;
        int current = board.whoseTurn;
        int starter = board.starter;
        // A mismatch with whoseTurn is only printed; the vector is still built from who's point of
        // view.
        if (me != current) {
            System.out.println("ERRIOR in current ");
        }

        int up = 0;
        int lo = 0;
        int oup = 0;
        int olo = 0;

        // upper/lower cards
        for (int i = 0; i < 8; i++) {
            // A face-up card goes into the top block, and a card that is present but not face up
            // goes into the bottom block, so one position lands in at most one of the two. The
            // counters up, lo, oup and olo are only printed.
            int usc = board.card(me, i);
            boolean isUp = board.isUpperCard(me, i);
            boolean usOnlyLower = usc >= 0 && !isUp;
            if (isUp) {
                up++;
            }
            if (usOnlyLower) {
                lo++;
            }
            int sequsu = translateIndex(usc, trump, map);
            if (VERBOSE) {
                System.out.println("MAOP " + Deck.cardTo2String(usc) + " " + Deck.cardTo2String(sequsu));
            }
            if (usc >= 0 && isUp && sequsu >= 0) {
                am[sequsu + MULT_US_TOP * 32] = 1;
            }

            if (usc >= 0 && usOnlyLower && sequsu >= 0) {
                am[sequsu + MULT_US_BOTTOM * 32] = 1;
            }

            int os = board.card(other, i);
            boolean oisUp = board.isUpperCard(other, i);
            boolean ooOnlyLower = os >= 0 && !oisUp;
            if (oisUp) {
                oup++;
            }
            if (ooOnlyLower) {
                olo++;
            }
            int seqo = translateIndex(os, trump, map);
            if (VERBOSE) {
                System.out.println("MAOP " + Deck.cardTo2String(os) + " " + Deck.cardTo2String(seqo));
            }
            if (os >= 0 && oisUp && seqo >= 0) {
                am[seqo + MULT_OTHER_TOP * 32] = 1;
            }

            if (os >= 0 && ooOnlyLower && seqo >= 0) {
                am[seqo + MULT_OTHER_BOTTOM * 32] = 1;
            }
        }

        // table card
        int tcc = board.playedCard;
        // playedCard is the card lying on the table in the current trick, negative when there is
        // none.
        if (tcc >= 0) {
            int seqtc = translateIndex(tcc, trump, map);
            am[seqtc + MULT_TABLE * 32] = 1;
        }

        // played
        int[] playedCards = board.playedCards;
        int plCnt = board.playedCardsCnt;
        // Only the first playedCardsCnt entries of playedCards are valid; later entries are
        // ignored.
        for (int i = 0; i < plCnt; i++) {
            if (playedCards[i] >= 0) {
                int seqp = translateIndex(playedCards[i], trump, map);
                am[seqp + MULT_PLAYED * 32] = 1;
            }
        }
        // remembered unkown but not played cards
        int[] uk = board.unknownCards();
        for (int i = 0; i < uk.length; i++) {
            if (uk[i] >= 0) {
                int sequk = translateIndex(uk[i], trump, map);
                am[sequk + MULT_UNKOWN * 32] = 1;
            }
        }

        // remembered possible cards
        int[] posCards = board.possibleCardIndices();
        for (int i = 0; i < posCards.length; i++) {
            if (posCards[i] >= 0) {
                int seqpos = translateIndex(posCards[i], trump, map);
                am[seqpos + MULT_POSSIBLE * 32] = 1;
            }
        }
        int[] points = board.points;
        int turnCount = board.playedCardsCnt;
        // specials
        int base = 32 * MULT_AMOUNT;
        // Points are divided by 120 and the played-card count by 32, so 60 points gives 0.5 and 16
        // played cards give 0.5; starter is stored raw. Entries 4 and 5 repeat the two point
        // values, and entries 6 to 9 stay 0.
        am[base + 0] = points[0] / (double) 120;
        am[base + 1] = points[1] / (double) 120;
        am[base + 2] = turnCount / (double)(32);
        am[base + 3] = starter;
        am[base + 4] = points[0] / (double) 120;
        am[base + 5] = points[1] / (double) 120;

        if(VERBOSE) {
            board.print("NN "+trump);
        }
        if(VERBOSE) System.out.println("UP/LOW US=" + up + " " + lo + " O=" + oup + " " + olo);

        if(VERBOSE) {
            int nzc = countArray(am);
            System.out.println("Array > 0 #=" + nzc);
        }

        return am;
    }

    /**
     * Counts entries above 1e-6, i.e. the features that are set; used only for verbose output.
     */
    private static int countArray(double[] ra) {
        int nzc = 0;
        for(int i=0;i<ra.length;i++) {
            if (ra[i] > 1.0E-6) {
                nzc++;
            }
        }
        return nzc;
    }

    /*
        original indices
     */
    public static int[] toOutputsIndices(AIBoard board, int who, Map<Suite, Integer> map) {
        // For every possible card, the result holds the card's deck index at its translated slot;
        // slots with no playable card stay -1. Example: a possible card 13 with slot 9 gives
        // osm[9] = 13. The map must be the one used for toInputs, so that input and output slots
        // agree.
        if (VERBOSE) board.print("toOutputsIndices");
        Suite trump = board.trump;
        int[] puca = board.possibleCardIndices();
        int[] osm = new int[OUTPUT_SIZE];
        Arrays.fill(osm, -1);
        for (int pc : puca) {
            int seqtc = translateIndex(pc, trump, map);
            if (pc < 0 || seqtc < 0) {
                continue;
            }
            osm[seqtc] = pc;
        }

        return osm;
    }

}
