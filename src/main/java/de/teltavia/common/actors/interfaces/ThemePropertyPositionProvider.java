/*
 * Positions an actor from a named theme property by fetching that property from Theme and passing
 * the x and y work to Theme.x and Theme.y. When autoTheme is off, the coordinates stored by
 * setPosition are returned unchanged instead. The four-argument getters let a caller choose that
 * mode for a single call. Alignment is derived from the property's theme alignment rather than
 * stored, so setAlignment only logs an error.
 */
package de.teltavia.common.actors.interfaces;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

import de.teltavia.common.theme.Alignment;
import de.teltavia.common.theme.Theme;
import de.teltavia.common.theme.ThemeProperty;

public class ThemePropertyPositionProvider extends PositionProvider {
    protected String name;
    protected boolean autoTheme;
    protected float x;
    protected float y;

	public ThemePropertyPositionProvider() {
        positionAsOffset = false;
        alignment = Align.left | Align.bottom;
        shiftFromParent = true;

        stepX = 0;
        stepY = 0;
        name = null;
        autoTheme = true;
        x = 0;
        y = 0;
	}
	
	public ThemePropertyPositionProvider(String name) {
	    this();
		setName(name);
	}
	
	public void setPosition(float x, float y) {
	    this.x = x;
	    this.y = y;
	}

	public float getX() {
	    return this.x;
	}

    public float getY() {
        return this.y;
    }

    public void setAutoTheme(boolean autoTheme) {
		this.autoTheme = autoTheme;
	}
	
	public void setName(String name) {
	    this.name = name;
	}

	@Override
    public int alignment() {
        // Both screen-top alignments map to bottom-left, and any value not listed also falls back
        // to bottom-left. The theme must hold a property for name, because tp is dereferenced
        // without a check.
        ThemeProperty tp = Theme.it().get(name);
        
        if (tp.align == Alignment.SCREEN_TOP_CENTER || tp.align == Alignment.SCREEN_TOP) {
            return Align.left | Align.bottom;
        }
        if (tp.align == Alignment.CENTER) {
            return Align.center;
        }
        if (tp.align == Alignment.TOP) {
            return Align.top;
        }
        
        return Align.left | Align.bottom;
    }
	
    @Override
    public void setAlignment(int alignment) {
        Gdx.app.error(getClass().getSimpleName(), "Setting alignment not supported.");
    }


	@Override
	public float getX(TextureRegion tr, float extraScale, float scale) {
		// Uses the autoTheme field; the four-argument overload overrides it for one call.
		return getX(tr, extraScale, scale, autoTheme);
	}

	public float getX(TextureRegion textureRegion, float extraScale, float scale, boolean autoTheme) {
		// Returns the setPosition value without touching Theme, so name may be null in this mode.
		if (!autoTheme) return this.x;

        ThemeProperty tp = Theme.it().get(name);
     
		// When shiftFromParent is false, stepX is passed as the extra scale.
		if (shiftFromParent) {
			return Theme.it().x(tp, textureRegion, extraScale, scale);
		} else {
			return Theme.it().x(tp, textureRegion, stepX, scale);
		}
	}
	
    @Override
    public float getY(TextureRegion tr, float extraScale, float scale) {
        return getY(tr, extraScale, scale, autoTheme);
    }

	public float getY(TextureRegion textureRegion, float extraScale, float scale, boolean autoTheme) {
        if (!autoTheme) return this.y;

        ThemeProperty tp = Theme.it().get(name);
        
		// When shiftFromParent is false, stepY is passed as the extra scale.
		if (shiftFromParent) {
            return Theme.it().y(tp, textureRegion, extraScale, scale);
		} else {
			return Theme.it().y(tp, textureRegion, stepY, scale);		
		}
	}
	

}
