/*
 * Declares the welcome deal animation steps, from DEAL_CARDS through EXPLODE and DELAY to DONE.
 */
package de.teltavia.lskat.screen.state;

public enum WelcomeDealPhaseEnum {
	NOP,
	DEAL_CARDS,
	TURN_CARDS,
	SHRINK_CARDS,
	TURN_BACK,
	EXPLODE,
	DELAY,
	DONE;

}
