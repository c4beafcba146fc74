/*
 * Draws one theme region through a ThemePropertyRegionProvider built from a theme property, with
 * the region name and index overridable after construction. The actor registers for resize and
 * resets its provider on each resize so the region is looked up again; each draw refreshes size
 * and position from the theme before drawing the provider's region.
 */
package de.teltavia.common.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;

import de.teltavia.common.actors.interfaces.ResizeHandlerInterface;
import de.teltavia.common.actors.regions.RegionProviderInterface;
import de.teltavia.common.actors.regions.ThemePropertyRegionProvider;
import de.teltavia.common.theme.Theme;
import de.teltavia.common.theme.ThemeProperty;

public class TextureSActor extends SActor {
    protected ThemePropertyRegionProvider regionProvider;

    /**
     * A missing property leaves name and the provider null and logs an error; the index and region
     * overloads then rely on the provider existing.
     */
    public TextureSActor(ResizeHandlerInterface resizeHandler, String name) {
	this(resizeHandler, Theme.it().get(name));
	if (this.name == null)
	    Gdx.app.error(getClass().getSimpleName() + ":" + name, "Cannot load property data from theme.");
    }

    public TextureSActor(ResizeHandlerInterface resizeHandler, String name, int index) {
	this(resizeHandler, name);
	regionProvider.setIndex(index);
    }

    public TextureSActor(ResizeHandlerInterface resizeHandler, String name, String region) {
	this(resizeHandler, name);
	regionProvider.setRegion(region);
    }

    public TextureSActor(ResizeHandlerInterface resizeHandler, ThemeProperty property) {
	super(resizeHandler);
	if (property == null) {
	    return;
	}
	// A property with a suffix has it cut from the end of its name, for example "iconLarge" with
	// suffix "Large" gives "icon".
	if (property.suffix == null) {
	    name = property.name;
	} else {
	    this.name = property.name.substring(0, property.name.length() - property.suffix.length());
	}
	
	regionProvider = new ThemePropertyRegionProvider(name, property.region, property.index);
	
	setAutoTheme(true);
	if (resizeHandler != null) {
	    resizeHandler.addResizeClient(this);
	}
    }

    @Override
    public void setName(String name) {
	super.setName(name);
	regionProvider.setName(name);
    }

    public TextureSActor(ResizeHandlerInterface resizeHandler, String name, float shiftX, float shiftY) {
	this(resizeHandler, name);
	setShift(shiftX, shiftY);
    }

    public void setIndex(int index) {
	regionProvider.setIndex(index);
    }

    public void setRegion(String region) {
	regionProvider.setRegion(region);
    }

    @Override
    public void resize(int screenWidth, int screenHeight, boolean landscape) {
	super.resize(screenWidth, screenHeight, landscape);
	regionProvider.reset();
    }

    @Override
    public RegionProviderInterface getRegionProvider() {
	return regionProvider;
    }

    @Override
    public int indices() {
	return regionProvider.size();
    }

    /**
     * Turns theme layout back on and snaps the bounds to the theme's position and size.
     */
    public void reset() {
	autoTheme = true;
	setBounds(getThemeX(), getThemeY(), getThemeWidth(), getThemeHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
	if (!isVisible())
	    return;
	// Refreshes size and position before each draw, then draws the provider's region for the
	// current time t.
	updateSizePos();
	draw(batch, parentAlpha, getRegionProvider().getRegion(t));
    }
}
