/*
 * Models a two-player table: each player has eight positions, each holding a lower and an upper
 * card, plus a trick area of up to two played cards, a won stack and running points. Cards are
 * addressed either by player, depth and position or by the flat index player*16 + depth*8 +
 * position, which is also the order loadFromDeck deals in. Each trick is played as one move per
 * card, which copies the card into the play area and clears its slot, followed by finishMove,
 * which credits both cards to the winner. A card value below zero marks an empty slot.
 */
package de.teltavia.lskat.model;

import de.teltavia.common.util.StringUtil;

import java.util.Arrays;

public class Board {
	public Card[][][]					cards = new Card[2][2][8];  // cards per player, depth (0 = lower, 1 = upper) and position
	/**
	 * Number of filled entries in each player's wonStackCard row; getWonCard ignores entries at or
	 * beyond it.
	 */
	private int[]						wonStackCount = new int[2];
	private int[]						playedOutPlayerIdx = new int[2];		// index of player owning played out cards
	private int[]						playedOutCardOrigin = new int[2];		// if not -1, this is the card pos it is coming from
	private Card[][]					wonStackCard = new Card[2][32]; // assigning the cards played by one player in the past rounds to his won stack
	private Card[]						playedOutCards = new Card[2];			// cards played out for one round in the table (k0, k1)
	/**
	 * Cards in the current trick, from 0 to 2; it is also the slot the next move writes to.
	 */
	private int playedOutCount;  
	/**
	 * Points per player, summed from card values in finishMove.
	 */
	private int score[] = new int[2];
	
//==========================================================
	public Board() {
		// players
		for( int playerIdx = 0; playerIdx < 2; playerIdx++ ) {
			// All Card objects are allocated once here; later code overwrites their fields through
			// copyFrom, clear and setCard instead of replacing them.
			playedOutCards[ playerIdx ] 					= new Card();
			for( int j = 0; j < 32; j++ ) {
				wonStackCard[ playerIdx ][ j ] 				= new Card();
			}

			for( int depth = 0; depth < 2; depth++ ) {
				for( int pos = 0; pos < 8; pos++ ) {
					// A new Card holds index 0, which is a real card, so board positions read as
					// occupied until loadFromDeck or setCard fills them.
					cards[ playerIdx ][ depth ] [ pos ] = new Card();
				}
			}				
		}
		
		resetGame();
	}

	
	//==========================================================
	public void print(String headline, int aiCardPerspective)  {
		System.out.println( "================ " + headline+ " =================");
		for (int playIdx = 0; playIdx < 2; playIdx++) {
			for (int d = 0; d < 2; d++) {
				String star = " ";
				// The star marks the perspective player while the trick holds fewer than two
				// cards.
				if (( aiCardPerspective == playIdx )  && ( getPlayAreaSize() < 2 )) star = "*";
				System.out.print( "P" + playIdx  + star  +" "+ (d == 1 ? "UPPER" : "LOWER") + ": ");
				for (int i = 0; i < 8; i++) {
					Card c = getCard(playIdx, d, i);
					String str = "--";
					if ( c != null ) 
						str = Deck.cardTo2String(c.card);
					System.out.print( str  + "  ");
				}
				System.out.println();
			}
		}
		for (int i = 0; i < getPlayAreaSize(); i++) {
			System.out.println( "  OUT: " + Deck.cardTo2String(playedOutCards[i].card) + " " + Deck.name(playedOutCards[i].card));
		}
		System.out.println( "  Score: " + StringUtil.join(score, " : "));
		System.out.println();		
	}

	//==========================================================
	public String toCString() {
		return toCString("", "");
	}
	
	//==========================================================
	public String toCString(String sep, String eol) {
		// Rows run through the lower depth for both players, then the upper depth. Labels are
		// added only when eol is non-empty, and empty slots print as NA, so toCString() returns 64
		// characters.
		String sb = "";
		for (int d = 0; d < 2; d++) {
			for (int p = 0; p < 2; p++) {
				if (eol.length() > 0) {
					sb += "P" + p + "-" + (d == 1 ? "U" : "L") + ": ";
				}
				for (int i = 0; i < 8; i++) {
					sb += Deck.cardTo2String(cards[p][d][i].card) + sep;
				}
				sb += eol;
			}
		}
		return sb;		
	}
	
//==========================================================
	public int score(int turn) {
		return score[ turn ];
	}

//==========================================================
	public int size() {
		return 32;
	}

//==========================================================
	public int playerFromIndex( int cardIdx ) {
		// Inverse of indexFromPlayerDepthPos: index 27 gives player 27 / 16 = 1, depth 11 / 8 = 1
		// and position 11 % 8 = 3.
		return cardIdx / 16;
	}
	
//==========================================================
	public int depthFromIndex( int cardIdx ) {
		return (cardIdx % 16) / 8;
	}
	
//==========================================================
	public int positionFromIndex( int cardIdx ) {
		return (cardIdx % 16) % 8;
	}

//==========================================================
	public int[] unknownCards() {
		// Sized for all 32 slots, then trimmed to the number actually filled.
		int[] cardsNotYetPlayedIdx = new int[ size() ];
		int pos = 0;
		for (int iPlayer = 0; iPlayer < 2; iPlayer++) {
			for (int i = 0; i < 8; i++) {
				Card cUpper = cards[iPlayer][1][i];
				Card cLower = cards[iPlayer][0][i];
				// only include those that are still hidden (index >= 0)
				if (cUpper.card  >= 0) {
					// For each position whose upper card is still present, the lower card beneath
					// it is collected, so at most 16 values come back.
					cardsNotYetPlayedIdx[ pos++ ] = cLower.card;
				} 
			}
		}

		return Arrays.copyOf(cardsNotYetPlayedIdx, pos);
	}


//==========================================================
	public void move( int playerIdx, int depth, int cardPos ) {
		// Requires fewer than two cards already in the trick, since playedOutCount indexes the
		// two-slot arrays.
		Card c = cards[ playerIdx ][ depth ][ cardPos ];
		// The value is copied before the slot is cleared; keeping the reference instead would
		// leave an empty card in the play area.
		playedOutCards[ playedOutCount ].copyFrom( c );
		playedOutPlayerIdx[ playedOutCount ] = playerIdx;
		// The flat board index lets getPlayAreaCardOrigin report where the card came from.
		playedOutCardOrigin[ playedOutCount ] = indexFromPlayerDepthPos( playerIdx, depth, cardPos ); 
		cards[ playerIdx ][ depth ][ cardPos ].clear();  // clear out cards immediately
		playedOutCount++;
	}

//==========================================================
	public void finishMove( int playerIdx ) {
		// Both trick slots are credited to the given player, so two cards must have been played;
		// an Ace and a Ten add 21 points. Sixteen tricks of two cards fill the 32-entry stack
		// exactly.
		for( int pos = 0; pos < 2; pos++ ) {
			Card c = playedOutCards[ pos ];
			wonStackCard[ playerIdx ][ wonStackCount[ playerIdx ]].copyFrom( c );
			wonStackCount[ playerIdx ]++;
			score[ playerIdx ] += Deck.getCardValue(c.card);
		}
		// Only the count is reset; slot contents stay until resetMove or the next move overwrites
		// them.
		playedOutCount = 0;
	}


//==========================================================
	public void resetGame() {
		// Board cards and won-stack objects are left untouched; the zeroed counts make the old won
		// entries unreachable.
		wonStackCount[ 0 ] = 0;
		wonStackCount[ 1 ] = 0;
		score[ 0 ] = 0;
		score[ 1 ] = 0;
		resetMove();
	}
	
//==========================================================
	public void resetMove() {
		playedOutCount = 0;
		playedOutCards[ 0 ].clear();
		playedOutCards[ 1 ].clear();
		// -1 marks a slot with no owner and no origin.
		playedOutPlayerIdx[ 0 ] = -1;
		playedOutPlayerIdx[ 1 ] = -1;
		playedOutCardOrigin[ 0 ] = -1;
		playedOutCardOrigin[ 1 ] = -1;
	}
	
//==========================================================
	public void loadFromDeck(Deck d) {
		// Deck position i lands on flat board index i: the first eight cards go to player 0's
		// lower row, the next eight to its upper row, and then player 1 likewise. The deck
		// therefore needs at least 32 cards.
		int i = 0;
		for (int p = 0; p < 2; p++) {
			for (int j = 0; j < 2; j++) {
				for (int k = 0; k < 8; k++) {
					setCard(p, j, k, d.card(i));
					i++;
				}
			}			
		}
	}

//==========================================================
	public int getPlayAreaCardOrigin( int idx ) {
		// Slots beyond the current trick report -1, even if older data remains in them.
		if( idx >= playedOutCount ) {
			return -1;
		}
		return playedOutCardOrigin[ idx ];
	}

//==========================================================
	public int getPlayAreaPlayerIndex( int idx ) {
		if( idx >= playedOutCount ) {
			return -1;
		}
		return playedOutPlayerIdx[ idx ];
	}
	
//==========================================================
	public Card getPlayAreaCard( int idx ) {
		// Emptiness here is judged by the card value, not by playedOutCount, and the board's own
		// object is returned.
		Card retval = playedOutCards[ idx ];
		if( retval.card < 0 ) {
			return null;
		}
		return retval;
	}

//==========================================================
	public int getPlayAreaSize() {
		return this.playedOutCount;
	}
	
//==========================================================
	public Card getWonCard( int playerIdx, int i ) {
		// Indices past the player's count return null.
		if( i >= wonStackCount[ playerIdx ] ) {
			return null;
		}		
		return wonStackCard[ playerIdx ][ i ];
	}
	
//==========================================================
	public int getWonSize() {
		return wonStackCount[ 0 ] + wonStackCount[ 1 ];
	}

//==========================================================
	public int getWonSize( int playerIdx ) {
		return wonStackCount[ playerIdx ];
	}

	
//==========================================================
	public int positionOfCard(int cardIdx, int playerIdx) {
		// Both depths are checked at each position, but only the position is returned. getCard
		// turns empty slots into null, so a negative cardIdx never matches.
		for (int j = 0; j < 8; j++) {
			Card cLower = getCard(playerIdx, 0, j);
			Card cUpper = getCard(playerIdx, 1, j);
			if (cLower != null && cLower.card == cardIdx) {
				return j;   					// match, return position in player's hand
			}
			if (cUpper != null && cUpper.card == cardIdx) {
				return j;   					// match, return position in player's hand
			}						
		}	
		return -1;
	}
		
//==========================================================
	public Card cardFromCard(int cardIdx, int playerIdx) {
		// Returns the card on top at that position: the upper one whenever it is present, even if
		// cardIdx matched the lower card.
		int j = positionOfCard(cardIdx, playerIdx);
		if (j < 0) return null;
		Card cLower = getCard(playerIdx, 0, j);
		Card cUpper = getCard(playerIdx, 1, j);
		if (cUpper != null && cUpper.card >= 0) {
			return cUpper;  // <== if hidden upper, return only this one, else we get confused in follow move detection -- seems to work
		}
		if (cLower != null && cLower.card >= 0 ) {
			return cLower;   
		}
		return null;		
	}
	

//==========================================================
	public Card getCard(int actor, int depth, int i) {
		// Empty slots (value below zero) become null; otherwise the caller receives the board's
		// own Card object.
		if (cards == null) return null;
		Card c = cards[ actor ][ depth ][ i ];
		if (c.card < 0) return null;
		return c;  
	}
	
//==========================================================
	// lower: ace - 7
	// upper:  hidden
	public void setCard(int actor, int depth, int i, int card) {
		cards[ actor ][ depth ][ i ].card = card;
		// actorIndex records the flat board index, so a card copied into the play area or won
		// stack still tells where it was dealt.
		cards[ actor ][ depth ][ i ].actorIndex = indexFromPlayerDepthPos(actor, depth, i);
	}

		
	public boolean isLegalRespondMove(int offered, int response, int playerIdx, Suite trump) {
		// Jacks count as the trump suit on both sides before the suits are compared. A response of
		// the same effective suit is legal at once; otherwise it is legal only if none of the
		// player's top cards matches the offered suit. Example: with trump Heart, an offered Jack
		// answered by a Heart seven is legal immediately.
		Suite offeredSuite  = Deck.getSuite( offered );
		Suite moverSuite    = Deck.getSuite( response );
		CardType offeredCardType = Deck.getCardType( offered );
		CardType moveCardType    = Deck.getCardType( response );
		if( offeredCardType == CardType.Jack ) {
			offeredSuite = trump;
		}
		if( moveCardType == CardType.Jack ) {
			moverSuite = trump;
		}			
		if( offeredSuite == moverSuite ) {
			return true;
		}
		// check if player has any card for follow move
		boolean possible = false;
		for (int i = 0; i < 8; i++) {
			Card cLower = getCard(playerIdx, 0, i);
			Card cUpper = getCard(playerIdx, 1, i);
			Card c = null;
			// Only the card on top of each position is considered: the upper one if present, else
			// the lower one.
			if (cUpper != null && cUpper.card >= 0) {  // check upper
				c = cUpper;
			} else if (cLower != null && cLower.card >= 0) {	// check lower		
				c = cLower;
			}

			if (c != null) {
				Suite s = Deck.getSuite(c.card);
				if( Deck.getCardType( c.card ) == CardType.Jack ) {
					s = trump;
				}
				if (s == offeredSuite) {
					possible = true;
					break;
				}
			}
		}		
		if( !possible ) {
			return true;
		}
		return false; 
	}


//==========================================================
	public int indexFromPlayerDepthPos( int playerIdx, int depth, int cardPos ) {
		// Example: player 1, upper depth 1, position 3 gives 16 + 8 + 3 = 27.
		return playerIdx * 16 + depth * 8 + cardPos;
	}

}
