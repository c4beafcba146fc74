package de.teltavia.common.screen;

import com.badlogic.gdx.Screen;

/**
 * Extension that contains a unique {@code id} for every screen.
 */
public interface AdvancedScreen extends Screen {

	/**
	 * @return screen id for unique screen identification
	 */
	public int id();
	
	/**
	 * Sets the value id() returns, which should stay unique among screens.
	 */
	public void setId(int id);

}
