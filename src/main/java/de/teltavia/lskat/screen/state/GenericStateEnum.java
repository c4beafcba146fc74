package de.teltavia.lskat.screen.state;

/**
 * Four constants; NOP has ordinal 0 and LEAVE ordinal 3.
 */
public enum GenericStateEnum {
	NOP, 
	INIT, 
	/**
	 * Main Routine, an mehrere States können in den MAIN States gehen und an ihn wieder Zurück.
	 */
	MAIN, 
	LEAVE;
}
