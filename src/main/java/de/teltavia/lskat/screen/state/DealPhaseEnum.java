/*
 * Declares the deal-phase steps NOP, DEAL_CARDS, TURN_CARDS and DONE as constants.
 */
package de.teltavia.lskat.screen.state;

public enum DealPhaseEnum {
	NOP,
	DEAL_CARDS,
	TURN_CARDS,
	DONE;

}
