/*
 * Base for playouts that play an AIBoard to the end of the game and return the outcome, using the
 * shared random source.
 */
package de.teltavia.lskat.mcts;

import de.teltavia.lskat.ai.AIBoard;
import de.teltavia.lskat.model.GameOverResult;

import java.util.Random;

abstract public class MCTSPlayoutBase {

	protected Random rnd;
	
	public MCTSPlayoutBase(Random rnd) {
		this.rnd = rnd;
	}

	/**
	 * Contract of both playouts here: includeMe reshuffles unknown cards, card >= 0 is played
	 * first, timeOutAt > 0 is a deadline, and null means timeout or a bad point total.
	 */
	abstract public GameOverResult oneRun(AIBoard board, boolean includeMe, int card, int firsttrick, long timeOutAt); 		
	
}
