package de.teltavia.lskat.screen.state;

/**
 * Declaration order sets ordinal() and values() order, so inserting a constant shifts every later
 * ordinal.
 */
public enum AdvertStateEnum {
	NOP,
	/**
	 * Initialisiere die HTTP Verbindungen.
	 */
	INIT,
	
	/**
	 * Wir halten bereits Inhalt liegend und laden auch keinen nach, aber der View hat den Content noch nicht übernommen.
	 */
	CONTENT_READY,

	/**
	 * Wurde für einen Sprite der Content gefunden, stellen wir die Sprite Auswahl her.
	 */
	SPRITE_READY,
	/**
	 * Warte darauf das der View einen Inhalt benötigt und wir einen laden dürfen.
	 */
	CONTENT_LOADING_WAIT,
	/**
	 * Lade einen Inhalt herbei
	 */
	CONTENT_LOADING,
	/**
	 * Inhalt konnte nicht geladen werden
	 */
	CONTENT_FAIL,
	LEAVE;
}
