/*
 * Moves an actor as if under constant acceleration. Each act adds acceleration times delta/1000 to
 * the velocity, then moves the actor by velocity times delta/1000. The action ends when a positive
 * duration is exceeded or, with no duration, when the actor's projected y falls below minus its
 * height. Either way it can hide the actor. restart rewinds the time and resets the velocity to
 * the values given to setParameter.
 */
package de.teltavia.common.actions;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Pool;

/**
 * Movement Actor as if gravity is acting on it.
 */
public class GravityAction extends Action {
    /**
     * vxStart and vyStart keep the velocity passed to setParameter so that restart can replay from
     * it.
     */
    private float vx, vy, vxStart, vyStart, ax, ay;
    private float t;
    private boolean running, hideAtEnd;
    private int id;
    private float duration;

    public GravityAction() {
        this(0);
    }

    public GravityAction(int id) {
        this.id = id;
        // Hiding the actor at the end is the default.
        hideAtEnd = true;
        restart();
    }

    public void setParameter(float vx, float vy, float ax, float ay) {
        this.vx = vx;
        this.vy = vy;
        this.vxStart = vx;
        this.vyStart = vy;
        this.ax = ax;
        this.ay = ay;
    }

    /**
     * Expects at least four values in the order vx, vy, ax, ay. getParameter returns the same
     * order, but with the current velocity rather than the start velocity.
     */
    public void setParameter(float[] values) {
        vx = values[0];
        vy = values[1];
        vxStart = vx;
        vyStart = vy;
        ax = values[2];
        ay = values[3];
    }

    public float[] getParameter() {
        float[] ret = new float[4];
        ret[0] = vx;
        ret[1] = vy;
        ret[2] = ax;
        ret[3] = ay;
        return ret;
    }

    /**
     * Set Duration of an action.
     * Duration <= 0 means endless.
     * @param duration
     */
    public void setDuration(float duration) {
        this.duration = duration;
    }

    public float getDuration() {
        return duration;
    }

    public void restart() {
        running = true;
        t = 0;
        vx = vxStart;
        vy = vyStart;
    }

    public int id() {
        return id;
    }

    public void stop() {
        running = false;
    }

    public void reset() {
        super.reset();
        // Unlike restart, reset clears only the time and keeps the velocity and the running flag.
        t = 0;
    }

    public void setHideAtEnd(boolean a) {
        hideAtEnd = a;
    }

    public boolean act(float delta) {
        if (actor == null) {
            running = false;
            return true;
        }
        if (!running) {
            return true;
        }
        // The pool stays detached during the step and is restored in finally. While it is null, a
        // setActor(null) call during the step does not hand this action back to the pool.
        Pool pool = getPool();
        setPool(null);
        try {
            t += delta;
            // Once the duration is exceeded, this call only ends the action and does not move the
            // actor.
            if (duration > 0 && t > duration) {
                running = false;
                if (hideAtEnd) {
                    actor.setVisible(false);
                }
                return true;
            }
            // The velocity is updated before the move. For example, vy 0, ay -1000 and delta 1
            // give a vy of -1 and a move of -0.001.
            vx += ax * delta / 1000.0f;
            vy += ay * delta / 1000.0f;

            actor.moveBy(vx * delta / 1000.0f, vy * delta / 1000.0f);

            if (duration <= 0) {
                // The actor must be on a stage; its position is projected through the stage
                // camera.
                Vector3 pos = actor.getStage().getViewport().getCamera().project(new Vector3(actor.getX(), actor.getY(), 0));
                // Compares the projected y against the negative of the actor's height.
                if (pos.y < -actor.getHeight()) {
                    running = false;
                    if (hideAtEnd) {
                        actor.setVisible(false);
                    }
                }

            }
        } finally {
            setPool(pool);
        }
        return !running;
    }
}
