package de.teltavia.common.actors.interfaces;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

/**
 * TextField Listener that converts an ENTER into a ButtonClick.
 * 
 * This is to make it easy to realize "search for" fields...
 *
 */
public class TextFieldToButtonListener implements TextField.TextFieldListener {

    /**
     * Enter arrives as a line feed on Android and as a carriage return on desktop, so both are
     * accepted.
     */
    protected final static char ENTER_ANDROID = 10;
    protected final static char ENTER_DESKTOP = 13;

	private ButtonInterface button;
	private int id;
	
	/**
	 * create a TextFieldListener 
	 */
	public TextFieldToButtonListener(ButtonInterface button, int id) {
		this.button = button;
		this.id = id;
	}
	
	@Override
	public void keyTyped(TextField field, char c) {
		// With no button, Enter does nothing. There is no touch involved, so the pointer is passed
		// as -1.
		if (c == ENTER_ANDROID || c == ENTER_DESKTOP) if (button != null) {
			button.buttonChanged(id, false, -1);
		}
	}
	
}
