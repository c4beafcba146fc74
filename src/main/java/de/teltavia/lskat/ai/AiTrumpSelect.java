/*
 * Chooses a trump suit or Grand from the player's depth-1 cards in positions 0 to 3. Jack counts
 * decide Grand first, partly at random. A 5% random draw can then pick a random suit. Otherwise
 * three rules are tried in order: three non-jacks of one suit, then at least two non-jack non-ace
 * cards with a tie broken by value sum, then the highest value sum. A random suit is the last
 * resort.
 */
package de.teltavia.lskat.ai;

import de.teltavia.common.util.Rnd;
import de.teltavia.lskat.model.Board;
import de.teltavia.lskat.model.Card;
import de.teltavia.lskat.model.CardType;
import de.teltavia.lskat.model.Deck;
import de.teltavia.lskat.model.Suite;

import java.util.Random;

public class AiTrumpSelect {
    public AiTrumpSelect() {
    }
    public Suite selectTrump(Board b, int player) {
        Random rnd = Rnd.instance().rnd();

        int card_list[] = new int[4]; // only the first four cards are used in this game part
        int cnt_jacks = 0;
        boolean has_club_jack = false;
        boolean has_spade_jack = false;
        int card_list_idx = 0;
        for (int i = 0; i < b.size(); i++) {
            // decode i to depth, player and position
            int depth = b.depthFromIndex(i);
            int playerIdx = b.playerFromIndex(i);
            int posIdx = b.positionFromIndex(i);

                // The card is read for every index, before the filters below discard most of them.
                Card c = b.getCard(playerIdx, depth, posIdx);
                Suite s = Deck.getSuite(c.card);
                CardType type = Deck.getCardType(c.card);

                // only depth 1 is used
                if (depth != 1) { continue; }
                // only own cards
                if (playerIdx != player) { continue; }
                // only the first four positions
                if (posIdx >= 4) { continue; }

                card_list[card_list_idx++] = c.card;
                if (type == CardType.Jack) {
                    cnt_jacks++;
                    if (s == Suite.Club) {
                        has_club_jack = true;
                    }
                    if (s == Suite.Spade) {
                        has_spade_jack = true;
                    }
                }
        }
        // if you have 3 jacks select grand
        if (cnt_jacks >= 3) {
            return Suite.Grand;
        }
        // if you have two jacks and one of those is a club
        if (cnt_jacks >= 2 && has_club_jack) {
            return Suite.Grand;
        }
        // if you have two jacks and one of those is a spade
        if (cnt_jacks >= 2 && has_spade_jack && rnd.nextFloat() > 0.35F) {
            return Suite.Grand;
        }

        // if you have two jacks in random mode
        if (cnt_jacks >= 2 && rnd.nextFloat() > 0.75F) {
            return Suite.Grand;
        }
        // in small cases randomly select different mode
        if (rnd.nextFloat() > 0.95) {
            return chooseRandomTrump();
        }

        // Select trump using simple rules
        Suite trump = chooseTrump3(card_list);
        if (trump != null) {
            return trump;
        }

        trump = chooseTrump2(card_list);
        if (trump != null) {
            return trump;
        }

        // highest sum of card values in one suite
        trump = chooseTrump1(card_list);
        if (trump != null) {
            return trump;
        }

        trump = chooseRandomTrump();

        return trump;
    }

    private Suite chooseRandomTrump() {
        Random rnd = Rnd.instance().rnd();

        int i = rnd.nextInt(4);
        if (i == 0) {
            return Suite.Club;
        }
        if (i == 1) {
            return Suite.Spade;
        }
        if (i == 2) {
            return Suite.Heart;
        }

        return Suite.Diamond;
    }

    /**
     * Counts non-jack cards per suit. The leader changes only when a count strictly exceeds the
     * previous maximum, so on a tie the suit that first reached that count wins. It returns a suit
     * only if it has at least 3 counted cards.
     */
    private Suite chooseTrump3(int card_list[]) {
        int suitCount[] = new int[4];

        int maxCnt = -1;
        Suite maxSuite = null;

        for (int j = 0; j < card_list.length; j++) {
            Suite suite = Deck.getSuite(card_list[j]);
            CardType type = Deck.getCardType(card_list[j]);

            // dont count jacks
            if (type == CardType.Jack) { continue; }

            suitCount[suite.value()]++;

            if (suitCount[suite.value()] > maxCnt) {
                maxCnt = suitCount[suite.value()];
                maxSuite = suite;
            }
        }

        if (maxCnt >= 3) {
            return maxSuite;
        }
        return null;
    }

    /**
     * Counts non-jack, non-ace cards per suit and their card values. A suit takes the lead with a
     * higher count, or with the same count and a higher sum. Example: two suits with two counted
     * cards each; the one with the larger value sum wins, and an equal sum keeps the earlier
     * leader. At least 2 counted cards are needed.
     */
    private Suite chooseTrump2(int card_list[]) {
        int suitCount[] = new int[4];
        int suitCardSum[] = new int[4];

        int maxCnt = -1;
        Suite maxSuite = null;
        int maxSum = -1;

        for (int j = 0; j < card_list.length; j++) {
            Suite suite = Deck.getSuite(card_list[j]);
            CardType type = Deck.getCardType(card_list[j]);

            // dont count jacks, dont count aces
            if (type == CardType.Jack || type == CardType.Ace) { continue; }

            suitCount[suite.value()]++;
            suitCardSum[suite.value()] = suitCardSum[suite.value()] + Deck.getCardValue(card_list[j]);

            if (suitCount[suite.value()] > maxCnt) {
                maxCnt = suitCount[suite.value()];
                maxSum = suitCardSum[suite.value()];
                maxSuite = suite;
                continue;
            }
            // same suite size, but higher value
            if (suitCount[suite.value()] == maxCnt && suitCardSum[suite.value()] > maxSum) {
                maxCnt = suitCount[suite.value()];
                maxSum = suitCardSum[suite.value()];
                maxSuite = suite;
                continue;
            }
        }

        if (maxCnt >= 2) {
            return maxSuite;
        }
        return null;
    }

    /**
     * Sums the values of non-jack, non-ace cards per suit and keeps the suit that first reached
     * the highest sum. It returns null when that sum is below 2, which leaves the random choice.
     */
    private Suite chooseTrump1(int card_list[]) {
        int suitCardSum[] = new int[4];

        int maxSum = -1;
        Suite maxSuite = null;

        for (int j = 0; j < card_list.length; j++) {
            Suite suite = Deck.getSuite(card_list[j]);
            CardType type = Deck.getCardType(card_list[j]);

            // dont count jacks, dont count aces
            if (type == CardType.Jack || type == CardType.Ace) { continue; }

            suitCardSum[suite.value()] = suitCardSum[suite.value()] + Deck.getCardValue(card_list[j]);

            if (suitCardSum[suite.value()] > maxSum) {
                maxSum = suitCardSum[suite.value()];
                maxSuite = suite;
                continue;
            }
        }

        if (maxSum >= 2) {
            return maxSuite;
        }
        return null;
    }   
}
