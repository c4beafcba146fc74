/*
 * Declares the welcome screen states NOP, INIT, VIEW_ANIM_APPEAR and LEAVE as constants.
 */
package de.teltavia.lskat.screen.state;

public enum WelcomeStateEnum {
	NOP, 
	INIT, 
	VIEW_ANIM_APPEAR,
	LEAVE;
}
