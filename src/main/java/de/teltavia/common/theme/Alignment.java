/*
 * Lists the alignment values stored in the align fields of theme and path properties.
 */
package de.teltavia.common.theme;

public enum Alignment {
	NONE,
	CENTER,
	TOP_CENTER,
	SCREEN_TOP_CENTER,
	SCREEN_TOP,
	TOP,
	UP,
	UP_CENTER,
	FONT_LEFT,
	FONT_RIGHT,
	FONT_CENTER,
	FONT_LEFT_MIDDLE,
	FONT_RIGHT_MIDDLE,
	FONT_CENTER_MIDDLE
	}
