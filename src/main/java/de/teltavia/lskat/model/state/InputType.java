/*
 * Who supplies a player's moves: a human or the AI.
 */
package de.teltavia.lskat.model.state;

public enum InputType {
	PLAYER, AI;
}
