package de.teltavia.common.actions;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Target that can display animation frames.
 */
public interface Animatable {
    /**
     * Receives null when an AnimationAction is created, so implementations must accept null.
     */
    public void setFrame(TextureRegion reg);
}
