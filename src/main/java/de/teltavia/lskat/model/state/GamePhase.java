/*
 * Phases of a game; WorldState starts in NOP.
 */
package de.teltavia.lskat.model.state;

public enum GamePhase {
	NOP, NEW_GAME, INPUT_MOVES, GAME_OVER
}
