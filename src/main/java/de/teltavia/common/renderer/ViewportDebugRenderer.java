/*
 * Outlines two areas as rectangles centered on the origin: the scaled viewport's world area and
 * the theme's world size. Nothing is drawn outside the line pass. The constructor registers the
 * renderer with the stage, and dispose unregisters it.
 */
package de.teltavia.common.renderer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;

import de.teltavia.common.screen.DebugShapeInterface;
import de.teltavia.common.screen.ScreenStage;
import de.teltavia.common.theme.Theme;

/**
 *
 * This renderer shows up the physical and the virtual (theme) viewport areas
 * activated on the screen
 * 
 */
public class ViewportDebugRenderer implements DebugShapeInterface {

	protected ScreenStage parent;
	private Color[] colors;

	public ViewportDebugRenderer(ScreenStage stage_) {
		this(stage_, new Color[] { Color.WHITE, Color.MAGENTA });
	}

	public ViewportDebugRenderer(ScreenStage stage_, Color[] colors_) {
		parent = stage_;
		colors = colors_;
		parent.addDebugRenderer(this);
	}

	public void dispose() {
		parent.removeDebugRenderer(this);
		parent = null;
	}

	@Override
	public void draw(ShapeRenderer renderer, ShapeType type) {

		float screenh = parent.scaledViewPort().getWorldHeight();
		float screenw = parent.scaledViewPort().getWorldWidth();

		float worldh = Theme.it().worldHeight();
		float worldw = Theme.it().worldWidth();

		if (type == ShapeType.Line) {
			renderer.setColor(colors[0]);

			// Five rectangles, each inset by one unit, form a five-unit border. For width 800, i=0
			// starts at -400 with width 800, and i=4 starts at -396 with width 792.
			for (int i = 0; i < 5; i++) {
				renderer.rect(-screenw / 2 + i, -screenh / 2 + i, screenw - i * 2, screenh - i * 2);
			}
			// colors[1] outlines the theme world, so the colors array needs at least two entries.
			renderer.setColor(colors[1]);

			for (int i = 0; i < 5; i++) {
				renderer.rect(-worldw / 2 + i, -worldh / 2 + i, worldw - i * 2, worldh - i * 2);
			}
		}
	}

}
