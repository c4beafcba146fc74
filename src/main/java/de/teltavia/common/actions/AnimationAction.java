/*
 * Steps a libGDX Animation through its frames by accumulated time and passes each frame to an
 * Animatable target. The constructor builds the animation and clears the target's frame. Each act
 * call then shows the frame for the current time and advances the time, finishing once the time
 * passes the animation duration or after stop. restart rewinds the time so the animation can run
 * again.
 */
package de.teltavia.common.actions;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Array;

/**
* Plays a frame animation on an Animatable.
*/
public class AnimationAction extends Action {


    private final Animatable actor;
    private final Animation<TextureRegion> anim;
    private float t;
    private boolean running;
    public AnimationAction(Animatable a, float frameduration, Array<? extends TextureRegion> frames, Animation.PlayMode pm) {
        actor = a;
        t = 0;
        anim = new Animation<TextureRegion>(frameduration, frames );
        anim.setPlayMode(pm);
        // Clears the target's frame until the first act call supplies one.
        a.setFrame(null);
        running = true;
    }

    /**
     * Get keyframes.
     * @return Keyframes.
     */
    public TextureRegion[] getKeyFrames() {
        if(anim != null) {
            return anim.getKeyFrames();
        }
        return null;
    }

    /**
     * Stops the action.
     */
    public void stop() {
        running = false;
    }

    public void reset() {
        super.reset();
    }

    /**
     * Return duration.
     * @return Duration of the animation.
     */
    public float getDuration() {
        return anim.getAnimationDuration();
    }

    /**
     * Restarting the action triggers running again.
     */
    public void restart() {
        super.restart();
        t = 0;
        running = true;

    }
    public boolean act(float delta) {
        if(actor == null) {
            running = false;
            return true;
        }
        // The frame is looked up before delta is added, so the first call always shows the frame
        // at time 0.
        TextureRegion frame = anim.getKeyFrame(t);
        actor.setFrame(frame);
        t += delta;
        // Strictly greater: with a duration of 1.0 and deltas of 0.5, t becomes 0.5, 1.0 and then
        // 1.5, so the action finishes on the third call. This holds even in looping play modes.
        if(t > anim.getAnimationDuration()) {
            running = false;
        }
        // After stop, the next call still sets a frame and only then reports completion.
        return !running;
    }

}
