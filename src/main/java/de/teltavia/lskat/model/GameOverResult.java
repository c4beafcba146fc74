/*
 * Holds the outcome of one game or a running sum of many: coins, points and win, loss or draw
 * counts for players 0 and 1. The points constructor turns raw points into coins and a single win
 * flag. add() folds such results into an accumulator built with a starter-only constructor.
 * Percentages from pt and kd feed toRating, which builds an MCTSRating from one player's side
 * together with the signal field.
 */
package de.teltavia.lskat.model;

import de.teltavia.lskat.ai.MCTSRating;

public class GameOverResult {
	public int debug = 0;
	public  int coins0 = 0, coins1 = 0;
	public  int score0 = 0, score1 = 0;
	public  int win0 = 0, win1 = 0, draw = 0;
	public   int starter;
	/**
	 * Number of finished results summed in: 0 when empty or card-tagged, 1 for a single game,
	 * growing through add().
	 */
	public   int added;
	/**
	 * Both stay -1 unless the card/signal constructor or the setters assign them.
	 */
	public int card = -1, signal = -1;

	// constructs an empty result
	public GameOverResult(int starter) {
		coins0 = 0;
		coins1 = 0;
		score0 = 0;
		score1 = 0;
		win0 = 0;
		win1 = 0;
		draw = 0;
		card = -1;
		signal = -1;
		this.starter = starter;
		this.added = 0;
	}

	// constructs a result for use with add()
	public GameOverResult(final int coins0, final int coins1, final int score0, final int score1, final int starter) {
		win0 = 0;
		win1 = 0;
		draw = 0;
		this.coins0 = coins0;
		this.coins1 = coins1;
		this.score0 = score0;
		this.score1 = score1;
		if (score0 > score1) {
			win0 = 1;
		} else if (score0 < score1) {
			win1 = 1;
		} else {
			draw = 1;
		}
		this.starter = starter;
		this.card = -1;
		this.signal = -1;
		this.added = 1;
	}


	
	/**
	 * Construct final result based on given points.
	 * 
	 * @param points done by the players.
	 */
	public GameOverResult(final int[] points, final int starter) {
		coins0 = 0;
		coins1 = 0;
		this.score0 = points[0];
		this.score1 = points[1];
		this.starter = starter;
		// Coin tiers are exactly 120 points gives 5, 91 to 119 gives 3, 60 to 90 gives 1, below 60
		// gives 0; for example 95 points earns 3.
		if (points[0] == 120) {
			coins0 = +5;
		} else if (points[0] > 90) {
			coins0 = +3;
		} else if (points[0] >= 60) {
			coins0 = 1;
		}
		if (points[1] == 120) {
			coins1 = +5;
		} else if (points[1] > 90) {
			coins1 = +3;
		} else if (points[1] >= 60) {
			coins1 = 1;
		}
		win0 = 0;
		win1 = 0;
		draw = 0;
		if (points[0] > points[1]) {
			win0 = 1;
		} else if (points[0] < points[1]) {
			win1 = 1;
		} else {
			draw = 1;
		}
		card = -1;
		this.added = 1;
	}

	public GameOverResult(final int starter, final int card, final int signal) {
		// this(starter) already zeroes every count, so only the card, the signal and the added
		// value are set here.
		this(starter);
		this.card = card;
		this.signal = signal;
		this.added = 0;		
	}
	
	/**
	 * Player 0 rates from player 0's side and any other player from player 1's.
	 */
	public MCTSRating toRating(final int player, final int card, final int idx, final int add) {
		MCTSRating rating;
		if (player == 0) {			
			rating = new MCTSRating(signal, kd0(), pt0());
		} else {
			rating = new MCTSRating(signal, kd1(), pt1());
		}
		rating.setExtraInfo(card, idx, add);
		return rating;
	}

	public void setCard(final int card) {
		this.card = card;
	}

	public int card() {
		return this.card;
	}

	public int signal() {
		return this.signal;
	}

	public void setSignal(final int signal) {
		this.signal = signal;
	} 

	public int games() {
		return win0 + win1 + draw;
	}

	/**
	 * Accumulated scoreboard. Maximum of 120 points per game.
	 */
	public int scoreSum() {
		return score0 + score1;
	}

	// Percentage for points player0
	public int pt0() {
		int allPoints = score0 + score1;
		if (allPoints <= 0) {
			return 0;
		}
		// Integer truncation, for example score0 45 and score1 75 give 4500 / 120 = 37.5, returned
		// as 37.
		return (int) ((double) (score0 * 100) / allPoints);
	}

	public int pt1() {
		int allPoints = score0 + score1;
		if (allPoints <= 0) {
			return 0;
		}
		return (int) ((double) (score1 * 100) / allPoints);
	}

	public int kd0() {
		int allGames = win0 + win1 + draw;
		// With no games summed, 0 is returned instead of dividing by zero.
		if (allGames <= 0) {
			return 0;
		}
		return (int) ((double) (win0 * 100) / allGames);
	}

	public int kd1() {
		int allGames = win0 + win1 + draw;
		if (allGames <= 0) {
			return 0;
		}
		return (int) ((double) (win1 * 100) / allGames);
	}

	public void add(final GameOverResult result) {
		// A different starter only prints a warning; the values are still summed.
		if (result.starter != starter) {
			System.err.println("Warning wrong starter to add");
		}
		this.coins0 += result.coins0;
		this.coins1 += result.coins1;
		this.score0 += result.score0;
		this.score1 += result.score1;
		this.win0 += result.win0;
		this.win1 += result.win1;
		this.draw += result.draw;
		this.added += result.added;
	}

	public int winner() {
		if (score0 > score1) {
			return 0;
		} else if (score1 > score0) {
			return 1;
		} else {
			// A tie on points yields -1, even if coins or win counts differ.
			return -1;
		}
	}
	
	@Override
	public String toString() {
		// The asterisk marks the starting player; a starter other than 0 or 1 yields only an error
		// string.
		if (starter == 0) {
			return "PL0*=" + coins0 + " PL1=" + coins1 + " SC=" + score0 + ":" + score1 + " KD0=" + kd0() + " KD1=" + kd1()
					+ " #=" + games() + " " + added;
		} else if (starter == 1) {
			return "PL0=" + coins0 + " PL1*=" + coins1 + " SC=" + score0 + ":" + score1 + " KD0=" + kd0() + " KD1=" + kd1()
					+ " #=" + games() + " " + added;
		} else {
			return "ERROR IN STARTER";
		}
	}

}
