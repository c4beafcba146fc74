package de.teltavia.common.actors.interfaces;

/**
 * provide a resize method that allows you resize your UI.
 * 
 * usually, you want to recalculate your widget position and shifts.
 *
 */
public interface ResizeInterface {

	/**
	 * update UI data based on the new screen size.
	 * 
	 * @param w new screen width
	 * @param h new screen height
	 * @param landscape true if the screen is in landscape orientation
	 */
	public void resize(int w, int h, boolean landscape);
	
}
