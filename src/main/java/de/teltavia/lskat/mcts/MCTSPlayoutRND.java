/*
 * Plays a game to its end by picking uniformly among the legal cards at every turn, changing the
 * board in place. It returns null if the deadline passes or if the two point totals don't add up
 * to 120; otherwise it returns the final points with the given first-trick player.
 */
package de.teltavia.lskat.mcts;

import de.teltavia.common.util.StringUtil;
import de.teltavia.lskat.ai.AIBoard;
import de.teltavia.lskat.model.GameOverResult;

import java.util.Random;

public class MCTSPlayoutRND extends MCTSPlayoutBase {

	public MCTSPlayoutRND(Random rnd) {
		super(rnd);
	}

	
	@Override
	public GameOverResult oneRun(AIBoard b, boolean includeMe, int card, int firsttrick, long timeOutAt) {
		
		if (includeMe) 
			b.shuffleUnknown(rnd);
		
		if (card >= 0) b.move(card);
		boolean finished = false;

		while (!finished) {
			if (timeOutAt > 0 && System.currentTimeMillis() > timeOutAt) {
				return null;
			}
			
			int[] card_options = b.possibleCardIndices();
			if (card_options.length == 0) {
				finished = true;
				break;
			} else {
				// Each legal card has the same chance, 1 / card_options.length.
				int chosen = card_options[rnd.nextInt(card_options.length)];
				b.move(chosen);
			}
		}
		
		int totPts = b.points[0] + b.points[1];
		if (totPts != 120) {
			System.err.println("ERROR in MCST PTS " + StringUtil.join(b.points, ":"));
			return null;			
		}
		return new GameOverResult(b.points, firsttrick);
	}



}
