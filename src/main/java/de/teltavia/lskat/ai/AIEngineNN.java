/*
 * Chooses trump through AiTrumpSelect and cards through a neural network. aiMove returns null
 * until the move delay has passed, then waits for NNFactory, takes an AIBoard snapshot and lists
 * the legal cards. When more than one card is legal, it runs the 4- or 5-layer network for this
 * trump and player and takes the highest-ranked output that maps to a card. That card is turned
 * back into a position, and the matching Board Card is returned.
 */
package de.teltavia.lskat.ai;

import com.badlogic.gdx.Gdx;

import de.teltavia.common.util.SystemUtil;
import de.teltavia.lskat.Config;
import de.teltavia.lskat.model.Board;
import de.teltavia.lskat.model.Card;
import de.teltavia.lskat.model.Suite;
import de.teltavia.lskat.nn.NNConverter;
import de.teltavia.lskat.nn.NNFactory;
import de.teltavia.lskat.nn.SignalSort;

import java.util.Map;
import java.util.Random;

public class AIEngineNN extends AIEngineBase {
	private Random rnd = null;

	private boolean use4Layer = true;

	public AIEngineNN(Random rnd, boolean use4Layer) {
		clear();
		this.rnd = rnd;
		this.use4Layer = use4Layer;
	}

	@Override
	public Suite aiTrump(Board board, int starter) {
		return new AiTrumpSelect().selectTrump(board, starter);
	}

	/**
	 * Static tallies shared by every instance: okCnt when the first sorted signal was used, errCnt
	 * when earlier entries were passed over.
	 */
	public static int errCnt = 0;
	public static int okCnt = 0;

	@Override
	public Card aiMove(Board board, Suite trump, int player, int starter, float startTime) {
		if (!moveTimeReady(startTime)) {
			return null;
		}

		// Blocks the calling thread, polling with SystemUtil.sleep(10), until the networks are
		// ready.
		while (!NNFactory.it().isReady()) {
			SystemUtil.sleep(10);
		}

		System.out.println("CALC HHH1 NN move " + trump + " " + player + " start " + starter);

		this.trump = trump;
		this.currentPlayer = player;

		AIBoard ai = AIBoard.fromBoard(board, trump, player, starter);

		int[] poss = ai.possibleCardIndices();

		// A random legal card is the fallback and stays the choice when only one card is legal;
		// nextInt throws on an empty poss, so at least one legal card is required.
		int card = poss[rnd.nextInt(poss.length)];
		double max = -1;
		if (poss.length > 1) {
			Map<Suite, Integer> seqMap = NNConverter.generateSeqMap(ai, player);

			double[] inputs = NNConverter.toInputs(ai, player, seqMap);
			double[] outputs = new double[NNConverter.OUTPUT_SIZE];

			int[] outputIndices = NNConverter.toOutputsIndices(ai, player, seqMap);

			(use4Layer ? NNFactory.it().doubleNetwork4L(trump, player) : NNFactory.it()
					.doubleNetwork5L(trump, player)).compute(inputs, outputs);

			SignalSort sigSort = new SignalSort(outputs);

			sigSort.sort();

			boolean first = true;

			// take the card of the strongest signal
			for (int i = 0; i < sigSort.size(); i++) {
				int idx = sigSort.indices()[i];
				if (idx < 0) {
					// skip padding value, if allowed items less than output size
					continue;
				}
				// Only the first entry whose mapped card is non-negative is taken; once first is
				// false, later entries change nothing.
				int next = outputIndices[idx];

				AIBoard.isPossibleCardIndex(poss, next);

				if (next >= 0 && first) {

					if (i > 0) {
						errCnt++;
					} else {
						okCnt++;
					}
					first = false;
					max = sigSort.data()[i];
					card = next;
				}
			}
		}

		int posi = ai.positionOfCard(card);
		Move m = new Move(posi);

		if (Config.DEBUG_PRINT) {
			Gdx.app.debug(getClass().getSimpleName(), "++++ Result: AI RND player " + currentPlayer + " moves to "
					+ m.move + " signal " + max);
		}

		// Layer 1 is checked first because fromBoard stores it in the upper slot, the card AIBoard
		// treats as on top.
		Card card0 = board.getCard(currentPlayer, 0, m.move);
		Card card1 = board.getCard(currentPlayer, 1, m.move);

		if (card1 != null && card1.card >= 0) {
			return card1;
		}
		if (card0 != null && card0.card >= 0) {
			return card0;
		}

		return null;

	}
}
