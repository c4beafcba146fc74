/*
 * Declares the menu screen states, from INIT through GO_ and QUERY_ choices to LEAVE.
 */
package de.teltavia.lskat.screen.state;

public enum MenuStateEnum {
	NOP,
	INIT,
	GO_PLAY,
	GO_ADVERT,
	GO_CONTINUE,
	GO_HELP,
	QUERY_PLAY,
	QUERY_TRASH,
	GO_TRASH,
	LEAVE;

}
