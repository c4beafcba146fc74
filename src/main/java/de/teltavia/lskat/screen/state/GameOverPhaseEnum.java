/*
 * Declares the game-over phase steps NOP, DELAY, MOVE_CARDS, TURN_CARDS and DONE.
 */
package de.teltavia.lskat.screen.state;

public enum GameOverPhaseEnum {
	NOP,
	DELAY,
	MOVE_CARDS,
	TURN_CARDS,
	DONE;

}
