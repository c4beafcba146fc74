/*
 * Changes an AnimationRegionProvider's animation speed linearly between two values over the
 * duration of a TemporalAction.
 */
package de.teltavia.common.actions;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

import de.teltavia.common.actors.regions.AnimationRegionProvider;

/**
 * Slowly change the animation speed of an actor.
 */
public class AnimationSpeedAction extends TemporalAction {

	private float from, to;
    private AnimationRegionProvider actor;

    protected void update(float percent) {
        // Does nothing until setActor supplies a target; the scene2d actor that holds this action
        // is not used.
        if (actor != null) {
            // Linear interpolation, for example from 1 to 3 at percent 0.25 gives 1 + 0.25 * 2 =
            // 1.5.
            actor.setAnimSpeed(from + percent * (to - from));
        }
    }

    public float getFrom() {
        return from;
    }

    public float getTo() {
        return to;
    }

    public void setActor(AnimationRegionProvider actor) {
        this.actor = actor;
    }

    public void setAmount(float from, float to) {
        this.from = from;
        this.to = to;
    }
}
