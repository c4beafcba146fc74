package de.teltavia.common.util.spline;

import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Vector2;

/**
 * Samples a spline once, so positions can be read by spline parameter or by arc length without
 * evaluating the spline again.
 */
public class SplineCache {

    private Vector2[] points;  // N + 1 samples at valueAt(i / N), the last one is the end point
    private float[] lengths;   // cumulative chord length up to each sample
    private float speed;

    /**
     * @param spline the spline to sample
     * @param samples samples per span
     * @param speed speed from the path property
     */
    public SplineCache(CatmullRomSpline<Vector2> spline, int samples, float speed) {
        this.speed = speed;
        int n = Math.max(1, samples) * spline.spanCount;
        points = new Vector2[n + 1];
        lengths = new float[n + 1];
        for (int i = 0; i <= n; i++) {
            points[i] = spline.valueAt(new Vector2(), (float) i / n);
            if (i > 0) lengths[i] = lengths[i - 1] + points[i].dst(points[i - 1]);
        }
    }

    /**
     * @return total arc length of the sampled path.
     */
    public float length() {
        return lengths[lengths.length - 1];
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Copies the sample at index, clamped to the cached range, to out.
     */
    public void getValue(Vector2 out, int index) {
        out.set(points[Math.max(0, Math.min(points.length - 1, index))]);
    }

    /**
     * Position at spline parameter t in [0, 1], interpolated between the samples.
     */
    public void getValueTime(Vector2 out, float t) {
        float f = Math.max(0f, Math.min(1f, t)) * (points.length - 1);
        int i = Math.min((int) f, points.length - 2);
        out.set(points[i]).lerp(points[i + 1], f - i);
    }

    /**
     * Position at fraction t in [0, 1] of the arc length, so equal steps of t move equal distances.
     */
    public void getValueLength(Vector2 out, float t) {
        float target = Math.max(0f, Math.min(1f, t)) * length();
        // binary search for the last sample whose cumulative length is <= target
        int lo = 0, hi = lengths.length - 2;
        while (lo < hi) {
            int mid = (lo + hi + 1) / 2;
            if (lengths[mid] <= target) lo = mid;
            else hi = mid - 1;
        }
        float seg = lengths[lo + 1] - lengths[lo];
        out.set(points[lo]).lerp(points[lo + 1], seg > 0 ? (target - lengths[lo]) / seg : 0);
    }
}
