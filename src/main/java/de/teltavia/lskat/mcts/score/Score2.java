/*
 * Rewards a finished game linearly as the perspective player's points over 120, win or lose. Any
 * perspective other than 0 uses player 1's score, so 90 points give 0.75.
 */
package de.teltavia.lskat.mcts.score;

import de.teltavia.lskat.model.GameOverResult;

public class Score2 implements MCTSScoreInterface {
	
	@Override
	public double winscore(GameOverResult gr, int aiCardPerspective, int debug) {
		winner(gr);
		if (aiCardPerspective == 0) {
			return (0.0d + gr.score0) / 120.0d;  // 0..1
		} else {
			return (0.0d + gr.score1) / 120.0d; // 0..1
		}
	}

	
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
