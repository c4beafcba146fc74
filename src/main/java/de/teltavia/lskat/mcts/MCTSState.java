/*
 * One search-tree state: a board after a move, the card that led to it, the player who made that
 * move, and the visit and score totals that MCTSSearch adds to during back-propagation.
 * getAllPossibleStates creates one child state per legal card by playing that card on a new board
 * built from this one.
 */
package de.teltavia.lskat.mcts;

import de.teltavia.lskat.ai.AIBoard;

import java.util.LinkedList;
import java.util.List;

/**
 * THE STATE IS EQAULS TO THE CURRENT BOARD
 * a board a can get a child board by executing a move
 *
 */
public class MCTSState {
	
	AIBoard board;
	/**
	 * Both totals only grow, through incrementVisit and addScore, unless they are set directly.
	 */
	int visitCount;
	double winScore;
	int card;
	int currentPlayer;
	
	public MCTSState(AIBoard board, int card, int currentPlayer) {
		this.board = board;			// including the move
		this.visitCount = 0;
		this.winScore = 0;
		this.card = card;
		this.currentPlayer = currentPlayer;

	}

	public AIBoard getBoard() {
		return board;
	}

	public void setBoard(AIBoard board) {
		this.board = board;
	}

	public List<MCTSState> getAllPossibleStates() {
		List<MCTSState> states = new LinkedList<MCTSState>();
		int[] possibleCards = board.possibleCardIndices();
		for (int x : possibleCards) {
			AIBoard bx = new AIBoard(board);
			// The turn is read before the move, so the child records the player who played x and
			// not the next player to move.
			int who = bx.whoseTurn;
			bx.move(x);
			states.add(new MCTSState(bx, x, who));
		}
		return states;
	}

	public int getVisitCount() {
		return visitCount;
	}

	public void setVisitCount(int visitCount) {
		this.visitCount = visitCount;
	}

	public void incrementVisit() {
		this.visitCount++;
	}
	
	public void addScore(double s) {
		this.winScore += s;
	}

	public double getWinScore() {
		return winScore;
	}

	public void setWinScore(double winScore) {
		this.winScore = winScore;
	}
	
	public int getCurrentPlayer() {
		return currentPlayer;
	}
	
	public void randomPlay() {}

}
