/*
 * Plays a game to its end, choosing each card with a neural network ranking and falling back to a
 * random legal card when the ranking yields none. The board is changed in place. The result is
 * null if the deadline passes or the two point totals don't add up to 120. Each choice also runs a
 * float copy of the network and tallies in static counters whether the two agree on the top
 * output.
 */
package de.teltavia.lskat.mcts;

import de.teltavia.common.util.StringUtil;
import de.teltavia.lskat.ai.AIBoard;
import de.teltavia.lskat.model.GameOverResult;
import de.teltavia.lskat.model.Suite;
import de.teltavia.lskat.nn.NNConverter;
import de.teltavia.lskat.nn.NNFactory;
import de.teltavia.lskat.nn.SignalSort;
import de.teltavia.lskat.nn.SignalSortFloat;
import de.teltavia.nn.FloatNetwork;
import de.teltavia.nn.SBDoubleNetwork;

import java.util.Map;
import java.util.Random;

public class MCTSPlayoutNN extends MCTSPlayoutBase {

	public MCTSPlayoutNN(Random rnd) {
		super(rnd);
	}

	
	@Override
	public GameOverResult oneRun(AIBoard b, boolean includeMe, int card, int firsttrick, long timeOutAt) {
		
		// Only when includeMe is set are the unknown cards dealt anew, so repeated runs sample
		// different hidden hands.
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
				// Asks the network for the player to move, with the board's trump selecting the
				// network.
				int chosen = nnCardChoice(b, b.whoseTurn, b.trump, card_options);
				if (chosen < 0) {
					// nnCardChoice returned -1, meaning no output mapped to a card, so a uniformly
					// random legal card is played instead.
					chosen = card_options[rnd.nextInt(card_options.length)];
				}
				b.move(chosen);
			}
		}
		
		int totPts = b.points[0] + b.points[1];
		if (totPts != 120) {
			System.err.println("ERROR in MCST NN PTS " + StringUtil.join(b.points, ":"));
			b.print("POINT ERROR");
			return null;			
		}
		return new GameOverResult(b.points, firsttrick);
	}


	// counts whether the double and the float network agree on the top choice
	static public int ferrCnt = 0;
	/**
	 * Static, so the tallies are shared by every instance and every thread that plays out.
	 */
	static public int fokCnt = 0;

	
	/**
	 * Builds the input vector for player me, runs the same 5-layer network for trump and me in
	 * double and in float form, and sorts each output vector. It then walks the double ordering
	 * from its first entry, maps each output index to a card index through idxs_outputs, and
	 * returns the first card index that is not negative, or -1 if there is none.
	 */
	private int nnCardChoice(AIBoard b, int me, Suite trump, int[] card_options) {
		// determine highest scoring card
		Map<Suite, Integer> seqmap = NNConverter.generateSeqMap(b, me);
		double[] inputs = NNConverter.toInputs(b, me, seqmap);
		double outputs[] = new double[NNConverter.OUTPUT_SIZE];
		float outputs_f[] = new float[NNConverter.OUTPUT_SIZE];
		int[] idxs_outputs = NNConverter.toOutputsIndices(b, me, seqmap);
		SBDoubleNetwork snn = new SBDoubleNetwork(NNFactory.it().doubleNetwork5L(trump, me));
		FloatNetwork fnn = new FloatNetwork(NNFactory.it().doubleNetwork5L(trump, me));
		
		snn.compute(inputs, outputs);
		fnn.compute(inputs, outputs_f);
		
		SignalSort sss = new SignalSort(outputs);
		sss.sort();
		SignalSortFloat sssf = new SignalSortFloat(outputs_f);
		sssf.sort();
		int c = -1;		
		
		if (sss.indices()[0] != sssf.indices()[0]) {
			ferrCnt++;
		} else {
			fokCnt++;
		}
		for (int i = 0; i < sss.size(); i++) {
			int idx = sss.indices()[i];
			// Negative sorted indices are skipped before being used to look up idxs_outputs.
			if (idx < 0) continue;
			c = idxs_outputs[idx];			
			boolean possible = AIBoard.isPossibleCardIndex(card_options, c);
			if (c >= 0) {
				double vl = sss.data()[i];
				return c;
			}
		}
		return -1;
	}
}
