/*
 * Rewards a finished game from one player's perspective: a winner gets a tiered value from 1.0 to
 * 2.0 depending on their points, and anyone else gets a small share of their own points.
 */
package de.teltavia.lskat.mcts.score;

import de.teltavia.lskat.model.GameOverResult;

public class Score1 implements MCTSScoreInterface {
	
	@Override
	public double winscore(GameOverResult gr, int aiCardPerspective, int debug) {
		int w = winner(gr);
		// Non-winners, including both players in a tie, get points / 1200, at most 0.1; for
		// example, 36 points give 0.03.
		if (aiCardPerspective != w) {
			if (aiCardPerspective == 0) {
				return (0.0d + gr.score0) / 120.0d / 10.0d;
			}
			if (aiCardPerspective == 1) {
				return (0.0d + gr.score1) / 120.0d / 10.0d;
			}
			return 0;
		}
		if (w == -1) { 
			return 0.65d;
		}
		if (w == 0) {
			// Example: winning with 85 points returns 1.3; a win below 60 points falls through to
			// 0.
			if (gr.score0 >= 120) return 2d; 
			if (gr.score0 >= 100) return 1.6d; 
			if (gr.score0 >= 90) return 1.45d; 
			if (gr.score0 >= 80) return 1.3d; 
			if (gr.score0 >= 70) return 1.15d; 
			if (gr.score0 >= 60) return 1.0d; 
		}
		if (w == 1) {
			if (gr.score1 >= 120) return 2d; 
			if (gr.score1 >= 100) return 1.6d; 
			if (gr.score1 >= 90) return 1.45d; 
			if (gr.score1 >= 80) return 1.3d; 
			if (gr.score1 >= 70) return 1.15d; 
			if (gr.score1 >= 60) return 1.0d; 
		}
		return 0.0d;		
	}

	
	/**
	 * Returns 0 or 1 for the player with the higher score, and -1 for a tie.
	 */
	private int winner(GameOverResult gr) {
		if (gr.score0 > gr.score1) {
			return 0;
		} else if (gr.score0 < gr.score1) {
			return 1;
		} else {
			return -1;
		} 
	}

	
}
