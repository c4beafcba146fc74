package de.teltavia.common.actors.regions;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Base of the region providers: one layer of an actor, named by its theme property. Subclasses
 * decide which region to show and set the fields in their constructors.
 */
public abstract class RegionProviderInterface {

    protected String name;        // theme property name
    protected int index;          // region index, -1 = no index
    protected boolean isVisible;  // visibility of this layer, not of the actor
    protected Color color;        // tint, null = use the actor's colour
    protected boolean autoTheme;
    protected int alignment;      // Align bit mask

    public abstract TextureRegion getRegion(float stateTime);

    public abstract int size();

    /**
     * Drops cached regions, so the next getRegion looks them up again.
     */
    public abstract void reset();

    /**
     * Only stores the index; subclasses drop their caches themselves.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    public void setVisible(boolean visible) {
        this.isVisible = visible;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public Color getColor() {
        return color;
    }

    /**
     * Stores the reference, so later changes of c tint this layer too.
     */
    public void setColor(Color c) {
        this.color = c;
    }

    public boolean isAutoTheme() {
        return autoTheme;
    }

    public float getShiftX() {
        return 0;
    }

    public float getShiftY() {
        return 0;
    }

    public float getX() {
        return 0;
    }

    public float getY() {
        return 0;
    }

    public int alignment() {
        return alignment;
    }
}
