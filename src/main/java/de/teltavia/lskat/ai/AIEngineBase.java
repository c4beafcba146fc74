/*
 * Abstract base for AI players: prepareMove records a start time that moveTimeReady later checks
 * against Config.AI_MOVE_DELAY, while subclasses supply the trump and card choices.
 */
package de.teltavia.lskat.ai;

import de.teltavia.lskat.Config;
import de.teltavia.lskat.model.Board;
import de.teltavia.lskat.model.Card;
import de.teltavia.lskat.model.Suite;

public abstract class AIEngineBase {
	protected Suite trump;

	protected int currentPlayer;
	protected float startTime;

	public void clear() {
		trump = null;
		currentPlayer = -1;
	}

	public void prepareMove(Board board, Suite trump, int currentPlayer, int starter, float startTime, int level) {
		this.startTime = startTime;
	}

	/**
	 * A negative argument skips the wait; otherwise it is true once the argument exceeds the
	 * recorded time by more than the delay, e.g. recorded 2.0, delay 0.5, argument 2.6.
	 */
	protected boolean moveTimeReady(float startTime) {
		if (startTime < 0) {
			return true;// skip timeout logic
		}
		final float maxTime = Config.AI_MOVE_DELAY;
		return startTime - this.startTime > maxTime;
	}

	public abstract Card aiMove(Board board, Suite trump, int currentPlayer, int starter, float startTime);

	public abstract Suite aiTrump(Board board, int starter);
}
