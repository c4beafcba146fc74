/*
 * Declares the clear-phase steps NOP, TURN_CARDS, MOVE_CARDS and DONE as constants.
 */
package de.teltavia.lskat.screen.state;

public enum ClearPhaseEnum {
	NOP,
	TURN_CARDS,
	MOVE_CARDS,
	DONE;

}
