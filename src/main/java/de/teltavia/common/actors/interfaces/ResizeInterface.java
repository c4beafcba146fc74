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
	 * @param force force resize if true, even if sizes wasn't changed.
	 */
	public void resize(int w, int h, boolean force);
	
}
