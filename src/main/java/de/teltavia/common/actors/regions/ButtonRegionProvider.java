/*
 * Supplies the texture region for a button's current ButtonStatus from the theme atlas of its
 * property name. Region names are built by appending a state suffix to buttonRegion, or _pressed
 * to pressedRegion. Each found region is cached in its own field until reset clears them.
 * getRegion(stateTime) ignores time and returns the region for the status set through setStatus.
 */
package de.teltavia.common.actors.regions;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

import de.teltavia.common.actors.data.ButtonStatus;
import de.teltavia.common.theme.Theme;

public class ButtonRegionProvider extends RegionProviderInterface {

    protected String buttonRegion;
    protected String pressedRegion;

    protected TextureRegion tr_down;
    protected TextureRegion tr_pressed;
    protected TextureRegion tr_up;
    protected TextureRegion tr_checked;
    protected TextureRegion tr_disabled;
    protected ButtonStatus status = null;
    
    public ButtonRegionProvider(String name, String buttonRegion, String pressedRegion) {
        
        this.name = name;
        this.buttonRegion = buttonRegion;
        this.pressedRegion = pressedRegion;
        isVisible = true;
        color = null;
        
        autoTheme = false;
        alignment = Align.left | Align.bottom;

        // Starts UP when a button region is given, otherwise PRESSED if only a pressed region
        // exists; with neither, status stays null and getRegion returns null.
        if (buttonRegion != null) {
            status = ButtonStatus.UP;
        } else if (pressedRegion != null) {
            status = ButtonStatus.PRESSED;
        }
    }

    @Override
    public int size() {
        // Reports 1 only after an UP lookup has found the up region; before that it is 0.
        if (tr_up == null) {
            return 0;
        }
        return 1;
    }

    @Override
    public void reset() {
        tr_up = null;
        tr_down = null;
        tr_pressed = null;
        tr_checked = null;
        tr_disabled = null;
    }
    
    public void setStatus(ButtonStatus s) {
        status = s;
    }

    protected TextureRegion getRegion(ButtonStatus status) {
        if (status == null) return null;

        // The atlas is fetched from the asset manager on every call, before any cache is checked.
        String filename = Theme.it().filename(name);

        TextureAtlas atlas = Theme.it().manager().get(filename);

        switch (status) {
            case CHECKED :
                if (buttonRegion == null) return null;

                if (tr_checked == null) {
                    tr_checked = atlas.findRegion(buttonRegion + "_checked");
                    // CHECKED falls back to the _disabled region when no _checked one exists, and
                    // caches that fallback.
                    if (tr_checked == null) {
                        tr_checked = atlas.findRegion(buttonRegion + "_disabled");
                    }
                }
                return tr_checked;
            case DOWN :
                if (buttonRegion == null) return null;

                // A missing region leaves its cache field null, so the atlas is searched again on
                // each call.
                if (tr_down == null) {
                    tr_down = atlas.findRegion(buttonRegion + "_down");
                }
                return tr_down;
            case DISABLED :
                if (buttonRegion == null) return null;

                if (tr_disabled == null) {
                    tr_disabled = atlas.findRegion(buttonRegion + "_disabled");
                }
                return tr_disabled;
            case UP :
                if (buttonRegion == null) return null;

                if (tr_up == null) {
                    tr_up = atlas.findRegion(buttonRegion + "_up");
                }
                return tr_up;
            case PRESSED :
                if (pressedRegion == null) return null;

                if (tr_pressed == null) {
                    tr_pressed = atlas.findRegion(pressedRegion + "_pressed");
                }
                return tr_pressed;
            default : return null;
        }
    }

    @Override
    public TextureRegion getRegion(float stateTime) {
        return getRegion(status);
    }
}
