/*
 * Lets callers obtain the current WorldState without knowing which object owns it.
 */
package de.teltavia.lskat.model;

public interface WorldStateProvider {
	public WorldState getState();
}
