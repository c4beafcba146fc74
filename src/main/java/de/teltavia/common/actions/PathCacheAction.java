package de.teltavia.common.actions;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

import de.teltavia.common.util.spline.SplineCache;

/**
 * Action to move an actor to a given path (cache).
 */
public class PathCacheAction extends Action {

    private SplineCache path;
    private float t, v, maxPercent;
    private float phase;
    private boolean constSpeed, loop;
    private Vector2 out;
    private boolean running;

    /**
     * Speed starts at 0, so act ends at once until setSpeed or setTime gives a positive value.
     */
    public PathCacheAction() {
        loop = false;
        constSpeed = false;
        phase = 0;
        out = new Vector2();
        maxPercent = 1.0f;
        restart();
        v = 0;
    }

    public PathCacheAction(SplineCache path, boolean loop) {
        this();
        setPath(path, loop);
    }

    public void restart() {
        t = 0;
        running = true;
    }

    /**
     * Use a prefabric path to calculate the action.
     *
     * @param path
     * @param loop
     */
    public void setPath(SplineCache path, boolean loop) {
        this.path = path;
        this.loop = loop;
    }

    /**
     * Set phase, start percent of the path.
     * [ 0.0f;1.0f]
     *
     * @param phase
     */
    public void setPhase(float phase) {
        this.phase = phase;
    }

    /**
     * Set speed in styleunits/second.
     *
     * @param v
     * @param constSpeed
     */
    public void setSpeed(float v, boolean constSpeed) {
        this.v = v;
        this.constSpeed = constSpeed;
    }

    /**
     * Set time for one resolution of a path.
     *
     * @param p_time
     * @param constSpeed
     */
    public void setTime(float p_time, boolean constSpeed) {
        // Needs a path set first. Length 500 with time 2 gives v 250.
        this.v = path.length() / p_time;
        this.constSpeed = constSpeed;
    }

    public void stop() {
        running = false;
    }

    /**
     * Unlike the base reset, this leaves the action running from time zero.
     */
    @Override
    public void reset() {
        super.reset();
        running = true;
        t = 0;
    }

    /**
     * Return start position for the action.
     *
     * @param s start position on path, copied to out
     */
    public void getStartPosition(Vector2 s) {
        float xo, yo;
        Actor actor = this.actor;
        if (actor != null) {
            xo = actor.getWidth() * 0.0f;
            yo = actor.getHeight() * 0.0f;
        } else {
            xo = 0.0f;
            yo = 0.0f;
        }
        path.getValue(out, 0);
        if (constSpeed) {
            // constSpeed picks the length parametrisation; otherwise the time parametrisation is
            // used.
            path.getValueLength(out, phase);
        } else {
            path.getValueTime(out, phase);
        }

        s.x = out.x - (xo / 2.0f);
        s.y = out.y - (yo / 2.0f);
    }

    /**
     * Set maximum percent of the action.
     *
     * @param max
     */
    public void setMaximumPercent(float max) {
        // A fraction of one pass; it only takes effect when not looping.
        this.maxPercent = max;
    }

    @Override
    public boolean act(float delta) {
        if (actor == null) {
            running = false;
            return true;
        }

        if (!running) {
            return !running;
        }
        // A speed of zero or less ends the action immediately.
        if (v > 0) {
            t += delta;
            // Pass time is in seconds, but t is compared with pathtime * 1000. Length 500 at v 250
            // gives 2, so it wraps when t > 2000.
            float pathtime = path.length() / v; // s. / (s. / s)

            boolean wrapped = false;
            // A loop, not an if, so a delta longer than one pass still lands inside the range.
            while (t > pathtime * 1000) {
                t -= pathtime * 1000;
                wrapped = true;
            }

            float percent = t / 1000.0f / pathtime;
            // without looping the action ends after one pass or at the maximum percent
            if (!loop && (percent > maxPercent || wrapped)) {
                running = false;
                // After a wrap the actor is placed at maxPercent, not at the wrapped position.
                percent = maxPercent;
            }

            // With phase in [0, 1], one subtraction brings pos back into range. Exactly 1.0 is
            // kept without looping, so the end point is reached.
            float pos = percent + phase;
            if (pos > 1.0f || (pos == 1.0f && loop)) {
                pos -= 1.0f;
            }
            float xo = actor.getWidth() * 0.0f;
            float yo = actor.getHeight() * 0.0f;
            if (constSpeed) {
                path.getValueLength(out, pos);
                actor.setPosition(out.x - xo / 2.0f, out.y - yo / 2.0f);
            } else {
                path.getValueTime(out, pos);
                actor.setPosition(out.x - xo / 2.0f, out.y - yo / 2.0f);
            }
        } else {
            running = false;
        }

        return !running;
    }

}
