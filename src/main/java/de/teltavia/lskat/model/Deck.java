/*
 * Holds a sequence of card indices and provides static helpers that decode an index into suit
 * (index % 4), rank (index / 4), point value and names, and that decide tricks. shuffle refills
 * the deck with 0 to size - 1 and mixes it using the shared random source, and Board.loadFromDeck
 * then reads the cards through card(i). The no-argument constructor leaves the array null, so
 * copy, setCards, shuffle and card need a deck built with a size.
 */
package de.teltavia.lskat.model;

import com.badlogic.gdx.Gdx;

import de.teltavia.common.util.Rnd;
import de.teltavia.lskat.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class Deck {	
	private int size;
	private int[] cards;
		
	
	//==========================================================
	public Deck(int sz) {
		this.size = sz;
		cards = new int[size];
	}
	//==========================================================
	public Deck() {}


	//==========================================================
	public Deck copy() {
		Deck c = new Deck(this.size);
		// The index array is copied, so the two decks can be shuffled independently.
		c.cards = Arrays.copyOf(this.cards, this.cards.length);
		return c;
	}

	//==========================================================
	public int size() {
		return size;
	}


	//==========================================================
	public Suite randomTrump() {
		// A configured fixed trump overrides the draw and is logged as a warning.
		if (Config.DEBUG_TRUMP != null) {
			Gdx.app.error(getClass().getSimpleName(), "Warning: Using fixed trump " + Config.DEBUG_TRUMP);
			return Config.DEBUG_TRUMP;
		}
		// A random card decides the trump, and a Jack makes the game Grand. With 32 cards, Grand
		// comes up for 4 of 32 draws and each suit value for 7.
		int cardIdx = Rnd.instance().rnd().nextInt(size);
		Suite trump = getSuite( cardIdx );
		if( getCardType( cardIdx ).equals( CardType.Jack ) ) {
			trump = Suite.Grand;
		}
		return trump;
	}


	//==========================================================
	public static String cardTo2String(int c) {
		// Negative indices mean no card and print as NA.
		if (c < 0) {
			return "NA";
		}
		Suite suite = getSuite( c );
		CardType cardType = getCardType(c);
		// Two characters: the first characters of the suit's toString and of the rank name, with
		// 7, 8, 9 and 0 used for the number ranks. Index 17 has rank 17 / 4 = 4, Ten, so its
		// second character is 0.
		String r = suite.toString().substring(0, 1);
		String t = cardType.toString().substring(0, 1);

		if (cardType == CardType.Seven) {
			t = "7";
		}
		if (cardType == CardType.Eight) {
			t = "8";
		}
		if (cardType == CardType.Nine) {
			t = "9";
		}
		if (cardType == CardType.Ten) {
			t = "0";
		}

		return r + t;
	}	

	//==========================================================
	public static String cardListToString(int[] data) {
		int l = data.length;
		String r = "";
		for (int i = 0; i < l; i++) {
			r += cardTo2String(data[i]) + " ";
		}
		return r;
	}

	//==========================================================
	public static String cardListToString(List<Integer> data) {
		String r = "";
		for (int i : data) {
			r += cardTo2String(i) + " ";
		}
		return r;
	}


	//==========================================================
	public void setCards(int[] data) {
		// Copies exactly this deck's length, so data must be at least that long.
		int l = cards.length; 
		for (int i = 0; i < l; i++) {
			cards[i] = data[i];
		}
	}


	//==========================================================
	public void shuffle() {
		Random rnd = Rnd.instance().rnd();
		int l = cards.length; 
		for (int i = 0; i < l; i++) {
			// Previous contents are discarded; the deck is rebuilt as 0 to size - 1 before being
			// mixed.
			cards[i] = i;
		}
		Rnd.shuffle(cards, rnd);
	}
	
	//==========================================================
	public int card(int idx) {
		return cards[idx];
	}

	//==========================================================
	public static boolean isTrump(int cardIdx, Suite trump) {
		Suite suite;
		// A null trump means nothing is trump.
		if( null == trump ) {
			return false;
		}
		suite = getSuite(  cardIdx );
		// Jacks are trump whatever the trump suit.
		if( getCardType( cardIdx ) == CardType.Jack ) {
			return true;
		}
		if( suite == trump ) {
			return true;
		}
		return false;		
	}

	//==========================================================
	public static int getCardIndex(Suite suite, CardType ctype) {
		// Inverse of getSuite and getCardType: rank value 4 with suit value 1 gives 17.
		return ctype.value() * 4 + suite.value();
	}

	//==========================================================
	public static Suite getSuite(int cardIdx) {
		return Suite.get( cardIdx % 4 );
	}
	
	//==========================================================
	public static CardType getCardType(int cardIdx) {
		return CardType.get( cardIdx / 4 );
	}	
	
	//==========================================================
	public static int getCardValue( int cardIdx ) {
		// Ace 11, Ten 10, King 4, Queen 3, Jack 2, others 0. Each suit totals 30, so the 32 cards
		// total the 120 points the score classes divide by.
		CardType ctype = getCardType( cardIdx );
		if( ctype.equals( CardType.Ace ) ) {
			return 11;
		}
		if( ctype.equals( CardType.Ten ) ) {
			return 10;
		}
		if( ctype.equals( CardType.King ) ) {
			return 4;
		}
		if( ctype.equals( CardType.Queen ) ) {
			return 3;
		}
		if( ctype.equals( CardType.Jack ) ) {
			return 2;
		}
		return 0;
	}
	
	//==========================================================
	public static String name(int cardIdx) {
		if( cardIdx < 0 ) {
			return "no valid card";
		}
		return name(Deck.getSuite( cardIdx ), Deck.getCardType( cardIdx ));
	}

	
	//==========================================================
	public static String name(Suite suite) {
		String s = "unknown";
		if (suite.equals(Suite.Club)) s = "Clubs";
		if (suite.equals(Suite.Spade)) s = "Spades";
		if (suite.equals(Suite.Heart)) s = "Hearts";
		if (suite.equals(Suite.Diamond)) s = "Diamonds";
		if (suite.equals(Suite.Grand)) s = "Grand";
		return s;
	}


	//==========================================================
	public static String name(CardType ct) {
		String s = "unknown";
		if (ct.equals(CardType.Ace)) s = "Ace";
		if (ct.equals(CardType.King)) s = "King";
		if (ct.equals(CardType.Queen)) s = "Queen";
		if (ct.equals(CardType.Jack)) s = "Jack";
		if (ct.equals(CardType.Ten)) s = "Ten";
		if (ct.equals(CardType.Nine)) s = "Nine";
		if (ct.equals(CardType.Eight)) s = "Eight";
		if (ct.equals(CardType.Seven)) s = "Seven";
		return s;
	}
	
	//==========================================================
	public static String name(Suite suite, CardType ctype) {
		String s = name(suite);
		return name(ctype) + " of " + s;
	}


	//==========================================================
	public static int whoWonMove(int offIdx, int movIdx, Suite trump) {
		// Returns 0 if the offered card wins the trick and 1 if the response wins.
		Suite offSuit = getSuite( offIdx );
		Suite movSuit = getSuite( movIdx );
		CardType offVal = getCardType( offIdx );
		CardType movVal = getCardType( movIdx );
		
		// With two jacks, the lower suit value wins.
		if( offVal == CardType.Jack && movVal == CardType.Jack ) {
			if( offSuit.value() < movSuit.value() ) {
				return 0;
			}
			return 1;
		}
		// A single jack beats any other card.
		if( offVal == CardType.Jack ) {
			return 0; 
		}
		if( movVal == CardType.Jack ) {
			return 1; 
		}
		// Within one suit the Ten beats everything but the Ace. Otherwise the lower index wins,
		// since a lower rank value means a higher card, so a King (4 + s) beats a Nine (20 + s).
		if( offSuit == movSuit ) {
			if( offVal == CardType.Ten ) {
				if( movVal == CardType.Ace ) {
					return 1;
				}
				return 0;
			}
			if( movVal == CardType.Ten ) {
				if( offVal == CardType.Ace ) {
					return 0;
				}
				return 1;
			}
			if( offIdx < movIdx ) {
				return 0;
			}
			return 1;
		}
		// Suite is different here
		if( offSuit == trump ) {
			return 0;
		}
		if( movSuit == trump ) {
			return 1;
		}
		return 0;
	}	
}
