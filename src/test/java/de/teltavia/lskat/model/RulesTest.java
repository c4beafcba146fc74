/*
 * Checks the card rules straight on the model, without any screen. The cases cover following suit
 * under a suit trump and under Grand, which card wins a trick, card points and their total, and
 * how a board reads after a full trick. Legality cases use hand-made boards where only player 1's
 * upper row holds cards, so each answer depends on just the cards listed.
 */
package de.teltavia.lskat.model;

import org.junit.Test;

import static de.teltavia.lskat.model.CardType.*;
import static de.teltavia.lskat.model.Suite.*;
import static org.junit.Assert.*;

/** Follow-suit rule (Board.isLegalRespondMove), trick winner (Deck.whoWonMove) and card points. */
public class RulesTest {
    /**
     * Maps suit and type to the deck's card number that Board and Deck work with.
     */
    private static int c(Suite s, CardType t) {
        return Deck.getCardIndex(s, t);
    }

    /** A board where player 1's top (upper) cards are the given ones and every other slot is empty. */
    private static Board hand(int... upper) {
        Board b = new Board();
        // Blanks every slot of both players and both depths through the flat index helpers, so no
        // dealt card can affect a legality check.
        for (int i = 0; i < b.size(); i++) {
            b.setCard(b.playerFromIndex(i), b.depthFromIndex(i), b.positionFromIndex(i), -1);
        }
        for (int i = 0; i < upper.length; i++) {
            // Player 1, depth 1 (the upper row), positions counted from 0.
            b.setCard(1, 1, i, upper[i]);
        }
        return b;
    }

    @Test
    public void respondMustFollowTheLedSuitIfItCan() {
        // The arguments of isLegalRespondMove are led card, answering card, answering player and
        // trump.
        Board b = hand(c(Heart, Seven), c(Spade, Ace));
        assertTrue(b.isLegalRespondMove(c(Heart, King), c(Heart, Seven), 1, Club));
        assertFalse(b.isLegalRespondMove(c(Heart, King), c(Spade, Ace), 1, Club));
        // no card of the led suit: any card
        assertTrue(b.isLegalRespondMove(c(Diamond, King), c(Spade, Ace), 1, Club));
    }

    @Test
    public void jacksAreTrumpNotTheirPrintedSuit() {
        // a jack does not follow its printed suit ...
        assertFalse(hand(c(Heart, Jack), c(Heart, Seven)).isLegalRespondMove(c(Heart, King), c(Heart, Jack), 1, Club));
        // ... nor does it oblige the player to follow it
        assertTrue(hand(c(Heart, Jack), c(Spade, Ace)).isLegalRespondMove(c(Heart, King), c(Spade, Ace), 1, Club));
        // a trump lead asks for jacks too
        Board b = hand(c(Spade, Jack), c(Spade, Ace));
        // Under Club trump the Spade Jack is trump, so a Club lead demands it, and the Spade Ace
        // is refused.
        assertFalse(b.isLegalRespondMove(c(Club, Seven), c(Spade, Ace), 1, Club));
        assertTrue(b.isLegalRespondMove(c(Club, Seven), c(Spade, Jack), 1, Club));
        // a jack lead asks for the trump suit
        b = hand(c(Heart, Seven), c(Spade, Ace));
        // Under Heart trump the Diamond Jack lead counts as trump, so the Heart Seven must be
        // played.
        assertFalse(b.isLegalRespondMove(c(Diamond, Jack), c(Spade, Ace), 1, Heart));
        assertTrue(b.isLegalRespondMove(c(Diamond, Jack), c(Heart, Seven), 1, Heart));
    }

    @Test
    public void grandMakesOnlyJacksTrump() {
        Board b = hand(c(Spade, Jack), c(Club, Ace));
        // In Grand the led Club Jack is trump, so the Club Ace does not follow, while the Spade
        // Jack does.
        assertFalse(b.isLegalRespondMove(c(Club, Jack), c(Club, Ace), 1, Grand));
        assertTrue(b.isLegalRespondMove(c(Club, Jack), c(Spade, Jack), 1, Grand));
        // A Club King lead is plain Clubs in Grand; the player holds the Club Ace, so the Spade
        // Jack may not be played.
        assertFalse(b.isLegalRespondMove(c(Club, King), c(Spade, Jack), 1, Grand));
    }

    @Test
    public void onlyThePlayersTopCardsCount() {
        Board b = hand(c(Spade, Ace), c(Diamond, Seven));
        b.setCard(1, 0, 0, c(Heart, Seven)); // covered by the spade ace
        b.setCard(0, 1, 0, c(Heart, Eight)); // the opponent's
        // The top cards are the Spade Ace and the Diamond Seven, with no Heart among them, so any
        // card is allowed; the covered and the opponent's Hearts do not count.
        assertTrue(b.isLegalRespondMove(c(Heart, King), c(Diamond, Seven), 1, Club));
        b.move(1, 1, 0); // the covered heart comes to the top
        b.resetMove();
        // Now a Heart lies on top, so the Diamond Seven no longer answers the Heart King.
        assertFalse(b.isLegalRespondMove(c(Heart, King), c(Diamond, Seven), 1, Club));
    }

    @Test
    public void higherCardOfTheLedSuitWinsAceTenKingQueenNineEightSeven() {
        CardType[] order = {Ace, Ten, King, Queen, Nine, Eight, Seven};
        for (int i = 0; i < order.length; i++) {
            for (int j = i + 1; j < order.length; j++) {
                String what = order[i] + " over " + order[j];
                // whoWonMove returns 0 when the first (led) card takes the trick and 1 when the
                // second does.
                assertEquals(what, 0, Deck.whoWonMove(c(Heart, order[i]), c(Heart, order[j]), Club));
                assertEquals(what, 1, Deck.whoWonMove(c(Heart, order[j]), c(Heart, order[i]), Club));
            }
        }
    }

    @Test
    public void trumpBeatsTheLedSuitAndOffSuitLoses() {
        assertEquals(1, Deck.whoWonMove(c(Heart, Ace), c(Club, Seven), Club));
        assertEquals(0, Deck.whoWonMove(c(Club, Seven), c(Heart, Ace), Club));
        // An off-suit answer loses even when it is higher: a Spade Ace under a led Heart Seven.
        assertEquals(0, Deck.whoWonMove(c(Heart, Seven), c(Spade, Ace), Club));
    }

    @Test
    public void jacksRankClubSpadeHeartDiamondAboveTheTrumpSuit() {
        Suite[] order = {Club, Spade, Heart, Diamond};
        for (int i = 0; i < order.length; i++) {
            for (int j = i + 1; j < order.length; j++) {
                String what = order[i] + " over " + order[j];
                assertEquals(what, 0, Deck.whoWonMove(c(order[i], Jack), c(order[j], Jack), Heart));
                assertEquals(what, 1, Deck.whoWonMove(c(order[j], Jack), c(order[i], Jack), Heart));
            }
        }
        // The lowest jack still beats the Ace of the trump suit, in either order of play.
        assertEquals(1, Deck.whoWonMove(c(Heart, Ace), c(Diamond, Jack), Heart));
        assertEquals(0, Deck.whoWonMove(c(Diamond, Jack), c(Heart, Ace), Heart));
    }

    @Test
    public void grandLeavesOnlyJacksAsTrump() {
        // In Grand the Club Ace is just off-suit, so the led Heart Seven wins.
        assertEquals(0, Deck.whoWonMove(c(Heart, Seven), c(Club, Ace), Grand));
        assertEquals(1, Deck.whoWonMove(c(Heart, Ace), c(Diamond, Jack), Grand));
        // Within the led suit the Ace beats the Ten.
        assertEquals(1, Deck.whoWonMove(c(Heart, Ten), c(Heart, Ace), Grand));
    }

    @Test
    public void cardPointsAreAce11Ten10King4Queen3Jack2AndSumTo120() {
        // Indexed by CardType.value(): 0 Ace 11, 1 King 4, 2 Queen 3, 3 Jack 2, 4 Ten 10, the rest
        // 0. Four suits of 11+10+4+3+2 = 30 give 120.
        int[] points = {11, 4, 3, 2, 10, 0, 0, 0}; // by CardType value
        int sum = 0;
        for (int card = 0; card < 32; card++) {
            // Deck.name(card) serves as the failure message, so a wrong value names its card.
            assertEquals(Deck.name(card), points[Deck.getCardType(card).value()], Deck.getCardValue(card));
            sum += Deck.getCardValue(card);
        }
        assertEquals(120, sum);
    }

    @Test
    public void aPlayedTrickLeavesTheBoardReadable() {
        Board b = new Board();
        Deck deck = new Deck(32);
        int[] cards = new int[32];
        for (int i = 0; i < 32; i++) cards[i] = i;
        deck.setCards(cards);
        b.loadFromDeck(deck);
        b.move(0, 1, 0); // card 8
        b.move(1, 1, 0); // card 24
        // Both cards now sit at play area entries 0 and 1; entry 2 has no origin and no player,
        // and reads as -1.
        assertEquals(-1, b.getPlayAreaCardOrigin(2));
        assertEquals(-1, b.getPlayAreaPlayerIndex(2));
        // The text dump is expected to print NA for slots emptied by play.
        assertTrue(b.toCString().contains("NA"));
        // Card 8 has left player 0's slots, so cardFromCard(8, 0) is expected to give null.
        assertNull(b.cardFromCard(8, 0));
    }
}
