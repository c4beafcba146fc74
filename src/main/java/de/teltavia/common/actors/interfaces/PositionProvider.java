package de.teltavia.common.actors.interfaces;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Computes an actor position inside its parent. Subclasses interpret shiftFromParent and
 * stepX/stepY. ThemePropertyPositionProvider passes the step as the extra scale when
 * shiftFromParent is false.
 */
public abstract class PositionProvider {
    protected boolean positionAsOffset;
    protected int alignment;
    protected boolean shiftFromParent;

    protected float stepX;
    protected float stepY;

    public void setShiftFromParent(boolean shiftFromParent) {
        this.shiftFromParent = shiftFromParent;
    }

    public boolean asOffset() {
        return positionAsOffset;
    }

    public void setAsOffset(boolean positionAsOffset) {
        this.positionAsOffset = positionAsOffset;
    }

    public void setShift(float x, float y) {
        stepX = x;
        stepY = y;
    }

    public int alignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public abstract float getX(TextureRegion tr, float extraScale, float scale);

    public abstract float getY(TextureRegion tr, float extraScale, float scale);
}
