/*
 * Draws a Catmull-Rom spline as a debug overlay on its stage. The constructor registers the
 * renderer with the stage, setSpline supplies the curve, and the stage calls draw once per shape
 * pass. The line pass traces the curve, and the other pass marks sample dots and control points;
 * dispose unregisters the renderer again.
 */
package de.teltavia.common.renderer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Vector2;

import de.teltavia.common.screen.DebugShapeInterface;
import de.teltavia.common.screen.ScreenStage;

public class CatmullRomSplineDebugRenderer implements DebugShapeInterface {

	public static final int COLOR_SPLINE = 0;
	public static final int COLOR_SPLINE_DOT = 1;
	public static final int COLOR_CONTROL_POINTS = 2;
	public static final int COLOR_OUTSIDE_POINTS = 3;
	/**
	 * Indexed by the COLOR_ constants, so the array needs at least four entries.
	 */
	private Color[] colors;

	private CatmullRomSpline<Vector2> spline = null;
	/**
	 * Scratch vectors that every valueAt call writes into, so drawing allocates nothing per frame.
	 */
	private com.badlogic.gdx.math.Vector2 out1;
	private com.badlogic.gdx.math.Vector2 out2;

	protected ScreenStage parent;

	public CatmullRomSplineDebugRenderer(ScreenStage stage_) {
		this(stage_, new Color[] { Color.WHITE, Color.GRAY, Color.YELLOW, Color.RED });
	}

	public CatmullRomSplineDebugRenderer(ScreenStage stage_, Color[] colors_) {

		out1 = new Vector2();
		out2 = new Vector2();

		parent = stage_;
		parent.addDebugRenderer(this);

		colors = colors_;
	}

	public void dispose() {
		parent.removeDebugRenderer(this);
		parent = null;
	}

	public void setSpline(CatmullRomSpline<Vector2> spline) {
		this.spline = spline;
	}

	@Override
	public void draw(ShapeRenderer renderer, ShapeType type) {

		if (spline == null) {
			return;
		}

		if (type == ShapeType.Line) {
			renderer.setColor(colors[COLOR_SPLINE]);
			// 100 samples give 99 segments: i=0 joins t=0 and t=1/99, and i=98 joins t=98/99 and
			// t=1.
			for (int i = 0; i < 100 - 1; i++) {
				spline.valueAt(out1, i / (100 - 1f));
				spline.valueAt(out2, (i + 1) / (100 - 1f));
				renderer.line(out1.x, out1.y, out2.x, out2.y);
			}
		} else {
			renderer.setColor(colors[COLOR_SPLINE_DOT]);
			// Nine dots are placed at t = i/9.
			for (int i = 0; i < 9; i++) {
				spline.valueAt(out1, i / (10 - 1f));
				renderer.circle(out1.x, out1.y, 8);
			}
			for (int i = 0; i < spline.controlPoints.length; i++) {
				// The first and last control points take the outside color and the others the
				// control color.
				if (i == 0 || i == spline.controlPoints.length - 1) {
					renderer.setColor(colors[COLOR_OUTSIDE_POINTS]);
				} else {
					renderer.setColor(colors[COLOR_CONTROL_POINTS]);
				}
				renderer.circle(spline.controlPoints[i].x, spline.controlPoints[i].y, 8);
			}
		}
	}

}
