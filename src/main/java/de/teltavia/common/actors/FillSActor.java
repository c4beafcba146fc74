/*
 * Draws one theme region through a ThemePropertyRegionProvider, sizing the actor from the
 * property's dx and dy and not from the texture. getThemeX and getThemeY place it from that size,
 * stepX or stepY and the actor's scale. Each theme getter looks the property up again by name, so
 * later theme changes are picked up without rebuilding the actor. A missing property leaves name
 * and provider unset.
 */
package de.teltavia.common.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;

import de.teltavia.common.actors.interfaces.ResizeHandlerInterface;
import de.teltavia.common.actors.regions.RegionProviderInterface;
import de.teltavia.common.actors.regions.ThemePropertyRegionProvider;
import de.teltavia.common.theme.Theme;
import de.teltavia.common.theme.ThemeProperty;

public class FillSActor extends SActor {

    protected ThemePropertyRegionProvider regionProvider;

    public FillSActor(ResizeHandlerInterface resize, String propertyName) {
        this(resize, Theme.it().get(propertyName));
        // The delegated constructor sets name only when the property was found, so null here
        // signals a missing theme entry.
        if (name == null) {
            Gdx.app.error(this.getClass().getSimpleName() + ":" + propertyName, "Cannot load property data from theme...");
        }
    }

    public FillSActor(ResizeHandlerInterface resize, String propertyName, int index) {
        this(resize, Theme.it().get(propertyName));
        // The given index replaces the property's own index; the property must exist, because the
        // provider is only created when it does.
        regionProvider.setIndex(index);
    }
    public FillSActor(ResizeHandlerInterface resize, ThemeProperty property) {
        super(resize);
        if (property == null) return;
        autoTheme = true;
        name = property.name;
        // The provider starts at the index stored with the property.
        regionProvider = new ThemePropertyRegionProvider(name, property.region, property.index);
        if (resize != null) {
            resize.addResizeClient(this);
        }
    }

    @Override
    public void resize(int width, int height, boolean landscape) {
        super.resize(width, height, landscape);

        // The provider is reset after the base class has handled the new size.
        regionProvider.reset();
    }

    @Override
    public float getThemeX() {
        ThemeProperty property = Theme.it().get(name);
        // Position is computed from the property's dx or dy with stepX and the scale, so it
        // follows the same size that getThemeWidth reports.
        return Theme.it().x(property, getThemeWidth(), stepX, getScaleX());
    }

    @Override
    public float getThemeY() {
        ThemeProperty property = Theme.it().get(name);
        return Theme.it().y(property, getThemeHeight(), stepY, getScaleY());
    }

    @Override
    public float getThemeWidth() {
        ThemeProperty property = Theme.it().get(name);
        // Width is the property's dx even when a frame is present, unlike CascadeSActor's layers,
        // which use the frame's size when one exists.
        return Theme.it().dx(property);
    }

    @Override
    public float getThemeHeight() {
        ThemeProperty property = Theme.it().get(name);
        return Theme.it().dy(property);
    }

    @Override
    public RegionProviderInterface getRegionProvider() {
        return regionProvider;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Hidden actors skip the layout update and the drawing.
        if (!this.isVisible()) {
            return;
        }

        updateSizePos();
        draw(batch, parentAlpha, getRegionProvider().getRegion(t));
    }

}
