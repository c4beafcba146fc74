/*
 * Contract for turning a finished game's result into a search reward seen from one player's side.
 */
package de.teltavia.lskat.mcts.score;

import de.teltavia.lskat.model.GameOverResult;

public interface MCTSScoreInterface {
	
	public double winscore(GameOverResult gr, int aiCardPerspective, int debug);
}
