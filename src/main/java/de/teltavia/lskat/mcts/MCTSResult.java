/*
 * Holds one score and one visit share per candidate card, filled from an MCTS root or summed over
 * several results. set() writes normalized shares from a node's children and sets added to 1.
 * add() sums another result slot by slot and counts the results in added, so scorePercent() is the
 * mean share over all summed results. The slots of all summed results must hold the same card
 * order; a mismatch is only printed.
 */
package de.teltavia.lskat.mcts;

import de.teltavia.lskat.model.Deck;

import java.io.Serializable;
import java.util.Random;

/* 
 * The result of a MCTS-run is an array of pairs
 * mapping the folowing moves:
 *   [(card1, score1),(card2, score2), ...]
 *
 * THE SCORE can be summed, so the result array CAN BE
 * ADDED in an arbitrary sequence and gets STABLE
 * result if you run the same calculation over
 * differnt workers.
 */


public class MCTSResult implements Serializable {

	static final long serialVersionUID = 1L;
	
    /**
     * Simulation count; add() sums it across merged results.
     */
    private int simCnt = 0;
	/**
	 * added is how many results have been summed into this one, used as the divisor in
	 * scorePercent(); runs is the total of visit counts.
	 */
	private int added, runs;
	private double[] scores, visits;
	private int[] cards;
		
	public MCTSResult() {
	}
	
	public MCTSResult(int size) {
		this.added = 0;
		this.runs = 0;
		this.scores = new double[size];
		this.cards = new int[size];
		this.visits = new double[size];
	}

	public int runs() {
		return runs;
	}

	public void setSimCnt(int simCnt) {
		this.simCnt = simCnt;
	}
	
	public int simCnt() {
		return this.simCnt;
	}
	
	// number of leading entries that hold a card
	public int usedSize() {
		// A slot ends the used part when its card is negative, or when it has card 0 with no
		// visits and no positive score, as in a slot that was never filled (arrays start at 0).
		// For cards 5, 12 and then an untouched slot, the result is 2.
		int ret = 0;
		for (ret = 0; ret < this.cards.length; ret++) {
			if (this.cards[ret] < 0) break;
			if (this.cards[ret] == 0 && this.visits[ret] <= 0 && this.scores[ret] <= 0) break;
		}
		return ret;
	}

	public double score(int idx) {
		return this.scores[idx];
	}

	public int size() {
		return this.cards.length;
	}
	
	public int card(int idx) {
		return this.cards[idx];
	}

	// randomly perturb the scores and rescale them relative to the number of added results
	public void randomize(Random rnd) {
		// sum is the total score before the change; each delta is at most sum / 1000 either way.
		double sum = 0;
		for (int k = 0; k < this.scores.length; k++) {
			sum += this.scores[k];
		}
		double newsum = 0;
		for (int k = 0; k < this.scores.length; k++) {
			// Empty slots are left out, so they stay empty and don't count toward newsum.
			if (this.scores[k] < 0.000001) continue;
			double delta = (rnd.nextDouble() * 2.0 - 1) * sum / 1000.0;
			this.scores[k] += delta;
			if (this.scores[k] < 0) this.scores[k] = 0;
			newsum += this.scores[k];
		}
		for (int k = 0; k < this.scores.length; k++) {
			if (newsum > 0)	{
				// Rescales so the scores add up to added again. Example: added 1, scores 0.6 and
				// 0.4 become 0.6005 and 0.3998, then are scaled back so they total 1.
				this.scores[k] = this.scores[k] * added / newsum;
			}
		}
	}

	/** simple result with a single card */
	public void setOneResult(int card) {
		this.runs = 1;
		this.added = 1;
		this.cards[0] = card;
		this.scores[0] = 1;
	}

	public int bestMove() {
		// The first slot is always taken as a starting point, and later slots replace it only with
		// a strictly higher score, so ties keep the earlier card.
		double max = -1; 
		int card = -1;
		for (int k = 0; k < this.scores.length; k++) {
			if (card < 0 || this.scores[k] > max) {
				card = this.cards[k]; 
				max = this.scores[k];
			}
		}
		return card;
	}

	/**
	 * The node must have no more children than this result has slots. Children fill slots in child
	 * order, and their scores and visits become fractions of the totals. Example: win scores 30
	 * and 10 turn into 0.75 and 0.25.
	 */
	public void set(MCTSNode p) {		
		this.added = 1;
		double sum_scores = 0;
		double sum_visits = 0;
		int ct = 0;
		int runs = 0;
		
		for (MCTSNode kid : p.getChildArray()) {
			MCTSState kstate = kid.getState();
			runs += kid.getState().visitCount;
			this.scores[ct] = kstate.winScore;
			this.visits[ct] = kstate.visitCount;
			this.cards[ct] = kstate.card;
			sum_visits += kstate.visitCount;
			sum_scores += kstate.winScore;
			ct++;
		}
		this.runs = runs;
		
		for (int i = 0; i < this.scores.length; i++) {
			if (sum_scores > 0) this.scores[i] = this.scores[i] / sum_scores;
			if (sum_visits > 0) this.visits[i] = this.visits[i] / sum_visits;
		}		
	}
	
	public void add(MCTSResult other) {
		this.runs += other.runs;
		this.simCnt += other.simCnt;
		for (int i = 0; i < this.scores.length; i++) {
			this.scores[i] += other.scores[i];
			this.visits[i] += other.visits[i];
			// A result that has not had anything added yet takes the card order of the first
			// result added to it.
			if (this.added == 0) {
				this.cards[i] = other.cards[i];
			}
			if (this.cards[i] != other.cards[i])
				System.out.println("CARD ERROR x1 " + i + " " + Deck.cardTo2String(this.cards[i]) + " vs " + Deck.cardTo2String(other.cards[i]));
		
		}
		// Example: shares 0.6 and 0.4 for the same slot from two workers give score 1.0 with added
		// 2, so scorePercent is 0.5.
		this.added++;
	}
	
	public double scorePercent(int idx) {
		if (this.added < 1) return 0;
		return this.scores[idx] / this.added; 
	}

	/**
	 * Looks at every slot, used or not; slot 0 seeds the maximum.
	 */
	public double maxScorePercent() {
		double max = -1;
		for (int i = 0; i < this.cards.length; i++) {
			double sc = scorePercent(i);
			if (i == 0 || sc > max) max = sc;
		}
		return max;
	}

	
	/**
	 * Returns the mean share of the first slot holding card, or -1 if no slot holds it.
	 */
	public double scoreForCard(int card) {
		for (int i = 0; i < this.cards.length; i++) {
			if (card == this.cards[i]) {
				return scorePercent(i);
			}
		}
		return -1;
	}
	
	public int added() {
		return this.added;
	}

	public void print(String msg) {
		System.out.println("============= " + msg + " ================= [" +  runs + "/" + this.added + "] SIM[" + this.simCnt + "]");
		for (int i = 0; i < this.scores.length; i++) {
			double wsc = this.scores[i];
			double wsc2 = wsc / this.added;
			double vi = this.visits[i];
			double vi2 = vi / this.added;
			System.out.println("  " + i + ":"  + Deck.cardTo2String(cards[i]) 
					+ " " + String.format("%.5f %.5f", wsc2 , vi2  ));
		}
		System.out.println("  Best: " + Deck.cardTo2String(bestMove()) + "   Max sc: " + this.maxScorePercent());
	}


}
