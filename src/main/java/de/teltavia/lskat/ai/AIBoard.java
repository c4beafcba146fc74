/*
 * Keeps a compact integer copy of a two-player card game state for the AI: each player has eight
 * positions, each with an upper and a lower card, plus the card led, finished tricks, points, turn
 * and trump. fromBoard takes a snapshot of a model Board. After that, move plays the current
 * player's top card, settles the trick through Deck.whoWonMove and passes the turn on. Every call
 * that removes a card ends with analyze, which recounts per-player suit and card-type tallies from
 * the top cards. The legality and candidate queries read only top cards; shuffleUnknown rearranges
 * the covered ones.
 */
package de.teltavia.lskat.ai;

import de.teltavia.common.util.Rnd;
import de.teltavia.common.util.StringUtil;
import de.teltavia.lskat.WorldTransient;
import de.teltavia.lskat.model.Board;
import de.teltavia.lskat.model.Card;
import de.teltavia.lskat.model.CardType;
import de.teltavia.lskat.model.Deck;
import de.teltavia.lskat.model.LengthType;
import de.teltavia.lskat.model.Suite;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Random;

public class AIBoard implements Serializable {
	static final long serialVersionUID = 1L;

	/**
	 * Card value led in the current trick, or -1 when the next card played opens a trick.
	 */
	public int playedCard = -1;
	/**
	 * Player (0 or 1) to play next; move flips it after a lead and sets it to the trick winner
	 * after an answer.
	 */
	public int whoseTurn = 0;
	public Suite trump = null;

	int legalcnt = 0;
	/**
	 * For player p at position i, the upper card sits at 16*p+i and the lower card at 16*p+8+i,
	 * with -1 marking an empty slot; card() returns the lower one only once the upper is gone.
	 */
	private int[] cards = new int[8 * 2 * 2];// four "blocks" for 8x player+cpu cards, upper/lower

	/**
	 * move appends each finished trick as its led card followed by the answer; fromBoard sets
	 * unused entries to -1, which knownCardIndices relies on to skip them.
	 */
	public int[] playedCards = new int[8 * 4];

	/**
	 * Per player, top cards per suit slot, with trump-suit cards and all jacks tallied in the
	 * Suite.Grand slot; being transient, it is null after deserialization until analyze(true)
	 * rebuilds it.
	 */
	public transient int[][] amountOfSuite;
	/**
	 * Per player, top cards per CardType value; only the full analyze path updates it.
	 */
	public transient int[][] amountOfCardType;

	/**
	 * Per player, the sum of Deck.getCardValue over won cards; fromBoard seeds it from
	 * Board.score.
	 */
	public int[] points;

	// cards already on stack
	public int playedCardsCnt;
	
	// who started the move sequence for the current round
	public int starter;

	/**
	 * The count arrays exist only when analysis is enabled; cards and playedCards start
	 * zero-filled, and fromBoard overwrites every slot of both.
	 */
	public AIBoard() {
		points = new int[2];
		if (!WorldTransient.DEBUG_NO_ANALYSE) {
			amountOfSuite = new int[2][5];
			amountOfCardType = new int[2][8];
		}
	}

	/**
	 * Copies every array, so moves on the new board leave other unchanged; with analysis enabled,
	 * other's count arrays must be non-null.
	 */
	public AIBoard(AIBoard other) {
		points = Arrays.copyOf(other.points, 2);
		cards = Arrays.copyOf(other.cards, 32);
		if (!WorldTransient.DEBUG_NO_ANALYSE) {
			amountOfSuite = new int[2][5];
			amountOfCardType = new int[2][8];
			for (int p = 0; p < 2; p++) {
				for (int s = 0; s < 5; s++) {
					amountOfSuite[p][s] = other.amountOfSuite[p][s];
				}
				for (int c = 0; c < 8; c++) {
					amountOfCardType[p][c] = other.amountOfCardType[p][c];
				}
			}
		}
		playedCards = Arrays.copyOf(other.playedCards, 8 * 4);
		playedCardsCnt = other.playedCardsCnt;

		playedCard = other.playedCard;
		whoseTurn = other.whoseTurn;
		trump = other.trump;
		starter = other.starter;
	}

	/**
	 * Adds up contributions from the same fields that equals compares; the derived count arrays
	 * take no part in either.
	 */
	@Override
	public int hashCode() {
		int hc = 0;
		hc += (cards != null ? Arrays.hashCode(cards) : 0);
		hc += (playedCards == null ? 0 : Arrays.hashCode(playedCards));
		hc += System.identityHashCode(playedCardsCnt);
		hc += System.identityHashCode(playedCard);
		hc += (points == null ? 0 : Arrays.hashCode(points));
		hc += System.identityHashCode(whoseTurn);
		hc += System.identityHashCode(starter);
		hc += System.identityHashCode(trump);
		return hc;
	}

	@Override
	public boolean equals(Object oo) {
		if (oo == null || !(oo instanceof AIBoard)) {
			return false;
		}

		AIBoard other = (AIBoard) oo;
		if (!Arrays.equals(cards, other.cards)) {
			return false;
		}

		if (!Arrays.equals(playedCards, other.playedCards)) {
			return false;
		}

		if (playedCardsCnt != other.playedCardsCnt) {
			return false;
		}

		if (playedCard != other.playedCard) {
			return false;
		}

		if (!Arrays.equals(points, other.points)) {
			return false;
		}

		if (whoseTurn != other.whoseTurn) {
			return false;
		}

		if (starter != other.starter) {
			return false;
		}

		if (trump != other.trump) {
			return false;
		}

		return true;
	}

	/**
	 * Afterwards the arrays are null, so queries and moves that read them throw
	 * NullPointerException.
	 */
	void clear() {
		cards = null;
		playedCards = null;
		playedCardsCnt = 0;
		amountOfSuite = null;
		amountOfCardType = null;
		points = null;
		trump = null;
		starter = 0;
	}

	/**
	 * Each finished trick adds two cards, so 32 means all sixteen tricks are done.
	 */
	public boolean isFinished() {
		return playedCardsCnt >= 32;
	}

	/**
	 * Every result row takes the length of src[0], so src must be non-empty and no row may be
	 * longer than the first.
	 */
	public static int[][] cloneArray(int[][] src) {
		int length = src.length;
		int target_length = src[0].length;
		int[][] target = new int[length][target_length];
		for (int i = 0; i < length; i++) {
			System.arraycopy(src[i], 0, target[i], 0, src[i].length);// copy
		}
		return target;
	}

	/**
	 * Unlike the copy constructor, this writes into this board's own count arrays, which must
	 * already exist when analysis is enabled.
	 */
	public void copyFrom(AIBoard src) {
		points = Arrays.copyOf(src.points, 2);
		cards = Arrays.copyOf(src.cards, 32);
		for (int p = 0; p < 2; p++) {
			if (!WorldTransient.DEBUG_NO_ANALYSE) {
				for (int s = 0; s < 5; s++)
					amountOfSuite[p][s] = src.amountOfSuite[p][s];
				for (int c = 0; c < 8; c++) {
					amountOfCardType[p][c] = src.amountOfCardType[p][c];
				}
			}
		}
		playedCards = Arrays.copyOf(src.playedCards, 8 * 4);
		playedCardsCnt = src.playedCardsCnt;
		playedCard = src.playedCard;
		whoseTurn = src.whoseTurn;
		trump = src.trump;
		starter = src.starter;
	}

	/**
	 * Builds the snapshot the AI works on: whichPlayer moves next, the first play-area card
	 * becomes the led card, and analyze fills the counts at the end.
	 */
	public static AIBoard fromBoard(Board src, Suite trump, int whichPlayer, int starter) {
		AIBoard dst = new AIBoard();
		for (int i = 0; i < 32; i++) {
			dst.playedCards[i] = -1;
		}
		dst.playedCardsCnt = 0;
		dst.starter = starter;
		int pcnt = 0;
		for (int p = 0; p < 2; p++) { // player cpu
			for (int i = 0; i < 8; i++) {
				Card c0 = src.getCard(p, 0, i);
				Card c1 = src.getCard(p, 1, i);
				// Board layer 1 goes to the upper slot (offset 0) and layer 0 to the lower slot
				// (offset 8).
				dst.cards[p * 8 * 2 + 8 * 1 + i] = c0 == null ? -1 : c0.card;
				dst.cards[p * 8 * 2 + 8 * 0 + i] = c1 == null ? -1 : c1.card;
			}
			dst.points[p] = src.score(p);
			// Player 0's won cards are stored first, then player 1's; playedCardsCnt ends one past
			// the last non-negative entry.
			for (int i = 0; i < src.getWonSize(p); i++) {
				Card x = src.getWonCard(p, i);
				dst.playedCards[pcnt] = x == null ? -1 : x.card;
				if (dst.playedCards[pcnt] >= 0) {
					dst.playedCardsCnt = pcnt + 1;
				}
				pcnt++;
			}
		}
		dst.whoseTurn = whichPlayer;
		if (src.getPlayAreaSize() == 0) {
			dst.playedCard = -1;
		} else {
			dst.playedCard = src.getPlayAreaCard(0).card;
		}
		dst.trump = trump;
		dst.analyze(false);
		return dst;
	}

	/**
	 * The upper card if present, else the lower one, which is -1 when the position is empty.
	 */
	public int card(int player, int idx) {
		int m = 8 * 2 * player;
		if (cards[m + idx] >= 0) {
			return cards[m + idx];
		} else {
			return cards[m + idx + 8];
		}
	}

	/**
	 * Counts positions, over both players, where a lower card still lies under an upper card.
	 */
	public int countLower() {
		int cnt = 0;
		for (int p = 0; p < 2; p++) {
			for (int i = 0; i < 8; i++) {
				int n = p * 8 * 2 + 8 * 0 + i;
				int o = p * 8 * 2 + 8 * 1 + i;
				int nn = cards[n];
				int oo = cards[o];
				if (nn >= 0 && oo >= 0) {
					cnt++;
				}
			}
		}
		return cnt;
	}

	/**
	 * unknownCards walks the positions in the same order as this loop, so each covered slot gets
	 * exactly one shuffled value; e.g. covered A, B, C may come back as C, A, B across both
	 * players.
	 */
	public void shuffleUnknown(Random rnd) {
		int[] unknown = unknownCards();
		Rnd.shuffle(unknown, rnd);
		int cnt = 0;
		for (int p = 0; p < 2; p++) {
			for (int i = 0; i < 8; i++) {
				int n = p * 8 * 2 + 8 * 0 + i;
				int nn = cards[n];
				if (nn >= 0) {
					cards[n + 8] = unknown[cnt];
					cnt++;
				}
			}
		}
	}

	public int[] unknownCards() {
		int[] unknown = new int[32];
		int cnt = 0;
		for (int p = 0; p < 2; p++) {
			for (int i = 0; i < 8; i++) {
				int n = p * 8 * 2 + 8 * 0 + i;
				int o = p * 8 * 2 + 8 * 1 + i;
				int nn = cards[n];
				int oo = cards[o];
				if (nn >= 0) {
					unknown[cnt] = oo;
					cnt++;
				}
			}
		}
		return Arrays.copyOf(unknown, cnt);
	}

	public boolean isUpperCard(int player, int idx) {
		int n = 8 * 2 * player + 8 * 0 + (idx);
		if (cards[n] >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Takes the upper card before the lower one and recounts; returns -1 when both slots were
	 * empty.
	 */
	int takeCard(int player, int idx) {
		int a, b;
		a = 8 * 2 * player + 8 * 0 + (idx);
		b = 8 * 2 * player + 8 * 1 + (idx);
		int taken = cards[a];
		cards[a] = -1;
		if (taken < 0) {
			taken = cards[b];
			cards[b] = -1;
		}
		analyze(false);
		return taken;
	}

	/**
	 * Returns 2 when the upper slot holds a card, 1 when only the lower does, 0 when both are
	 * empty.
	 */
	int cardsAtPos(int player, int idx) {
		int a, b;
		a = 8 * 2 * player + 8 * 0 + (idx);
		b = 8 * 2 * player + 8 * 1 + (idx);
		if (cards[a] >= 0) {
			return 2;
		}
		if (cards[b] >= 0) {
			return 1;
		}
		return 0;
	}

	/**
	 * full_reset reallocates the count arrays and then recounts fully, which rebuilds them after
	 * deserialization. Without it and with DEBUG_NO_ANALYSE set, only amountOfSuite is recounted,
	 * and only if it exists.
	 */
	public void analyze(boolean full_reset) {
		if (full_reset) {
			amountOfSuite = new int[2][5];
			amountOfCardType = new int[2][8];
		} else if (WorldTransient.DEBUG_NO_ANALYSE) {
			if (amountOfSuite != null) {
				for (int p = 0; p < 2; p++) {
					for (int s = 0; s < 5; s++) {
						amountOfSuite[p][s] = 0;
					}
					for (int i = 0; i < 8; i++) {
						int cc = card(p, i);
						if (cc < 0) {
							// may happen
							continue;
						}
						Suite suite = Deck.getSuite(cc);
						CardType type = Deck.getCardType(cc);
						if (suite != trump && type != CardType.Jack) {
							amountOfSuite[p][suite.value()]++;
						} else {
							amountOfSuite[p][Suite.Grand.value()]++;
						}
					}
				}
			}
			return;
		}
		for (int p = 0; p < 2; p++) {
			for (int s = 0; s < 5; s++) {
				amountOfSuite[p][s] = 0;
			}
			for (int c = 0; c < 8; c++) {
				amountOfCardType[p][c] = 0;
			}
			for (int i = 0; i < 8; i++) {
				int cc = card(p, i);
				if (cc < 0) {
					// may happen
					continue;
				}
				Suite suite = Deck.getSuite(cc);
				CardType type = Deck.getCardType(cc);
				// Non-jack cards outside trump count in their own suit; trump-suit cards and every
				// jack go to the Suite.Grand slot.
				if (suite != trump && type != CardType.Jack) {
					amountOfSuite[p][suite.value()]++;
				} else {
					amountOfSuite[p][Suite.Grand.value()]++;
				}
				amountOfCardType[p][type.value()]++;
			}
		}
	}

	/**
	 * card must be a top card of the player to move, as located by positionOfCard.
	 */
	public void move(int card) {
		int pos = positionOfCard(card);
		int p0 = whoseTurn;
		int a = 8 * 2 * p0 + 0 * 8 + pos;
		int b = 8 * 2 * p0 + 1 * 8 + pos;
		int taken = cards[a];
		cards[a] = -1;
		if (taken < 0) {
			taken = cards[b];
			cards[b] = -1;
		}
		// With no card led, this card opens the trick and the opponent must answer.
		if (playedCard < 0) {
			playedCard = taken;
			whoseTurn = 1 - p0;
		} else {
			// whoseTurn is the answering player here, so a result of 0 hands the turn back to the
			// leader, who scores both cards and leads next; e.g. player 0 leads, player 1 answers,
			// result 0 gives whoseTurn 0 and raises points[0].
			if (Deck.whoWonMove(playedCard, taken, trump) == 0) {
				whoseTurn = 1 - whoseTurn;
			}
			points[whoseTurn] += Deck.getCardValue(playedCard);
			points[whoseTurn] += Deck.getCardValue(taken);

			playedCards[playedCardsCnt] = playedCard;
			playedCards[playedCardsCnt + 1] = taken;
			playedCardsCnt += 2;
			playedCard = -1;
		}
		analyze(false);
	}

	public void print(String s) {
		System.out.println("================ " + s + " =================");

		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 2; j++) {
				String gg = " ";
				if (whoseTurn == i) {
					gg = "*";
				}
				System.out.print("P" + i + gg + " " + (j == 1 ? "UPPER" : "LOWER") + ": ");
				for (int k = 0; k < 8; k++) {
					int card = -1;
					if (j == 1) {
						card = cards[i * 8 * 2 + k];
					} else if (j == 0) {
						card = cards[i * 8 * 2 + k + 8];
					}
					String ss = card >= 0 ? Deck.cardTo2String(card) : "--";
					System.out.print(ss + "  ");
				}
				System.out.println();
			}
		}

		int[] poss = possibleCardIndices();
		System.out.println("  OUT:   " + Deck.cardTo2String(playedCard) + "         trump: " + trump + "    starter:"
				+ starter + "    LOW: " + countLower());
		System.out.println("  PLAYED: #=" + playedCardsCnt + " " + Deck.cardTo2String(playedCard) + " => "
				+ Deck.cardListToString(playedCards) + " F=" + ((isFirst() ? "A" : "O")));
		System.out.println("  POSS:  " + Deck.cardListToString(poss));
		System.out.println("  Score:  " + StringUtil.join(points, " : "));
		System.out.println();
	}

	/**
	 * led is the card led and card is the candidate of player who. Jacks count as trump suit. A
	 * card of another suit is legal only when who holds no other top card of the led suit.
	 */
	public boolean isLegalMove(int led, int card, int who) {
		Suite a = Deck.getSuite(led);
		Suite b = Deck.getSuite(card);
		CardType ca = Deck.getCardType(led);
		CardType cb = Deck.getCardType(card);

		if (ca == CardType.Jack) {
			a = trump;
		}
		if (cb == CardType.Jack) {
			b = trump;
		}

		if (a == b) {
			return true;
		}

		// Only top cards are checked, so a covered card of the led suit never forces a follow.
		for (int i = 0; i < 8; i++) {
			int custx = card(who, i);
			if (custx < 0 || custx == card) {
				continue;
			}
			Suite sui = Deck.getSuite(custx);

			if (Deck.getCardType(custx) == CardType.Jack) {
				sui = trump;
			}
			if (sui == a) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Searches only the top cards of the player to move.
	 */
	public int positionOfCard(int cc) {
		int p0 = whoseTurn;
		for (int i = 0; i < 8; i++) {
			int x = card(p0, i);
			if (x == cc) {
				return i;
			}
		}
		return -1;// not found / empty
	}

	public boolean isFirst() {
		return playedCard < 0;
	}

	/**
	 * Returns card values, not positions, of the opponent's top cards.
	 */
	public int[] opponentCardIndices() {
		int[] cards = new int[8];
		int mcnt = 0;
		int opponent = 1 - whoseTurn;
		for (int i = 0; i < 8; i++) {
			int cc = card(opponent, i);
			if (cc < 0) {
				continue;
			}
			cards[mcnt] = cc;
			mcnt++;
		}
		return Arrays.copyOf(cards, mcnt);
	}

	/**
	 * Covered cards are left out; only top cards, the led card and played cards count.
	 */
	public int[] knownCardIndices() {
		int[] cards = new int[32];
		int pos = 0;
		for (int i = 0; i < 8; i++) {
			int cc = card(0, i);
			if (cc >= 0) {
				cards[pos++] = cc;
			}
			cc = card(1, i);
			if (cc >= 0) {
				cards[pos++] = cc;
			}
		}

		int cc = playedCard;
		if (cc >= 0) {
			cards[pos++] = cc;
		}

		for (int i = 0; i < playedCards.length; i++) {
			if (playedCards[i] >= 0) {
				cards[pos++] = playedCards[i];
			}
		}
		return Arrays.copyOf(cards, pos);
	}

	public static boolean isPossibleCardIndex(int[] possible, int check) {
		for (int i : possible) {
			if (check == i) {
				return true;
			}
		}
		return false;
	}

	/**
	 * When leading every top card qualifies; otherwise isLegalMove filters against playedCard.
	 */
	public int[] possibleCardIndices() {
		int pnt = 0;
		int[] poss = new int[8];
		int p0 = whoseTurn;
		boolean f = isFirst();
		for (int i = 0; i < 8; i++) {
			int cc = card(p0, i);
			if (cc < 0) {
				continue;
			}
			if (f || isLegalMove(playedCard, cc, p0)) {
				poss[pnt++] = cc;
			}
		}
		return Arrays.copyOf(poss, pnt);
	}

	/**
	 * Same filter, limited to positions whose upper slot is empty, so card() yields the lower card
	 * there.
	 */
	public int[] possibleCardIndicesLower() {
		int pnt = 0;
		int[] poss = new int[8];
		int p0 = whoseTurn;
		boolean f = isFirst();
		for (int i = 0; i < 8; i++) {
			if (isUpperCard(p0, i)) {
				continue;
			}
			int cc = card(p0, i);
			if (cc < 0) {
				continue;
			}
			if (f || isLegalMove(playedCard, cc, p0)) {
				poss[pnt++] = cc;
			}
		}
		return Arrays.copyOf(poss, pnt);
	}

	/**
	 * Same filter, limited to positions whose upper slot still holds a card.
	 */
	public int[] possibleCardIndicesUpper() {
		int pnt = 0;
		int[] poss = new int[8];
		int p0 = whoseTurn;
		boolean f = isFirst();
		for (int i = 0; i < 8; i++) {
			if (!isUpperCard(p0, i)) {
				continue;
			}
			int cc = card(p0, i);
			if (cc < 0) {
				continue;
			}
			if (f || isLegalMove(playedCard, cc, p0)) {
				poss[pnt++] = cc;
			}
		}
		return Arrays.copyOf(poss, pnt);
	}

	/**
	 * Picks a slot of the lengthIndex order by rank; any other LengthType gives null.
	 */
	public Suite length2Suite(int[] lengths, LengthType which) {
		Suite _length = null;
		if (which == LengthType.Longest) {
			_length = Suite.get(lengths[0]);
		} else if (which == LengthType.Middle1) {
			_length = Suite.get(lengths[1]);
		} else if (which == LengthType.Middle2) {
			_length = Suite.get(lengths[2]);
		} else if (which == LengthType.Shortest) {
			_length = Suite.get(lengths[3]);
		}
		return _length;
	}

	public int[] lengthIndex() {
		int[] cards = knownCardIndices();
		return lengthIndex(cards, trump);
	}

	/**
	 * Orders suit values by count, longest first, and ties go to the lower suit value because of
	 * the strict comparison. For Grand, all four suits are ranked. Otherwise the trump entry is
	 * excluded, three picks fill ranks 0, 1 and 3, and rank 2 copies rank 1, so Middle1 and
	 * Middle2 name the same suit.
	 */
	public static int[] lengthIndex(int[] cards, Suite trump) {
		int[] colorLengths = countColor(cards, trump);
		int[] _lengths = new int[4];
		Arrays.fill(_lengths, -1);
		if (trump == Suite.Grand) {
			for (int i = 0; i < 4; i++) {
				int m = -1;
				int mi = -1;
				for (int k = 0; k < 4; k++) {
					if (colorLengths[k] > m) {
						m = colorLengths[k];
						mi = k;
					}
				}
				_lengths[i] = mi;
				colorLengths[mi] = -1;
			}
		} else {
			// Example: trump value 1 and counts 3, -, 1, 2 for suits 0 to 3 give picks 0, then 3
			// (copied to index 2), then 2, yielding [0, 3, 3, 2].
			int i;
			colorLengths[trump.value()] = -1;
			for (i = 0; i < 4; i++) {
				if (i == 2) {
					continue;
				}
				int m = -1;
				int mi = -1;
				for (int k = 0; k < 4; k++) {
					if (colorLengths[k] > m) {
						m = colorLengths[k];
						mi = k;
					}
				}
				if (mi >= 0) {
					_lengths[i] = mi;
					if (i == 1) {
						_lengths[i + 1] = mi;
					}
					colorLengths[mi] = -1;
				}
			}
		}
		return _lengths;
	}

	/**
	 * Five buckets; trump-suit cards and all jacks land in the Suite.Grand bucket, as in analyze.
	 */
	public static int[] countColor(int[] cards, Suite trump) {
		int[] colorLengths = new int[5];
		for (int b : cards) {
			Suite a = Deck.getSuite(b);
			CardType c = Deck.getCardType(b);
			if (a != trump && c != CardType.Jack) {
				colorLengths[a.value()]++;
			} else {
				colorLengths[Suite.Grand.value()]++;
			}
		}
		return colorLengths;
	}
}
