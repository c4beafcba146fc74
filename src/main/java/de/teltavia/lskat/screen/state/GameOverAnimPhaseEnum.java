/*
 * Declares the game-over animation steps NOP, SHRINK and DONE as constants.
 */
package de.teltavia.lskat.screen.state;

public enum GameOverAnimPhaseEnum {
	NOP,
	SHRINK,
	DONE;

}
