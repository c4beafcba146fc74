/*
 * Moves the actor along an ellipse with radii rx and ry around a center set by add. The angle in
 * degrees is phase + t * speed / 1000, where t is the summed delta. add computes the center from
 * the parent's position and attaches the action to the parent. act then advances t and places the
 * actor, and it keeps running until stop is called.
 */
package de.teltavia.common.actions;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Movement in an ellipse oribit.
 */
public class EllipseAction extends Action {

    private float rx, ry, cx, cy, speed, phase;
    private float t;
    private boolean running;

    public EllipseAction(float r1x, float r1y, float deg_per_s, float phase_deg) {
        setParameter(r1x, r1y, deg_per_s, phase_deg);
        restart();
    }

    public void setParameter(float r1x, float r1y, float deg_per_s, float phase_deg) {
        rx = r1x;
        ry = r1y;
        // Setting parameters moves the center back to the origin; add sets it again.
        cx = 0;
        cy = 0;
        speed = deg_per_s;
        phase = phase_deg;
    }

    /**
     * The array order is cx, cy, rx, ry, speed, phase.
     */
    public float[] getParameter() {
        float[] ret = new float[6];
        ret[0] = cx;
        ret[1] = cy;
        ret[2] = rx;
        ret[3] = ry;
        ret[4] = speed;
        ret[5] = phase;
        return ret;
    }

    public void restart() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public void reset() {
        super.reset();
    }

    public void add(Actor parent, boolean absolute) {
        // positions are relative to the parent of the action.
        float x0 = rx * MathUtils.sin(phase * MathUtils.degreesToRadians);
        float y0 = ry * MathUtils.cos(phase * MathUtils.degreesToRadians);
        // With absolute, the parent's position is the center. Otherwise the start offset is
        // subtracted, so the path begins at the parent's current position. For example, rx 10, ry
        // 5 and phase 90 give an offset of (10, 0), which puts the center 10 units left of the
        // parent.
        if (absolute) {
            cx = parent.getX();
            cy = parent.getY();
        } else {
            cx = parent.getX() - x0;
            cy = parent.getY() - y0;
        }

        t = 0;
        running = true;
        // Scene2d's addAction makes the parent the actor that this action moves.
        parent.addAction(this);
    }

    public boolean act(float delta) {
        if (actor == null) {
            running = false;
            return true;
        }

        t += delta;

        // Because x uses sine and y uses cosine, angle 0 is at (cx, cy + ry), and a positive speed
        // moves clockwise when y points up.
        float x = rx * MathUtils.sin((phase + (t * speed) / 1000) * MathUtils.degreesToRadians);
        float y = ry * MathUtils.cos((phase + (t * speed) / 1000) * MathUtils.degreesToRadians);

        actor.setPosition(cx + x, cy + y);

        // Completes only after stop, and the position is still set on that call.
        return !running;
    }

}
