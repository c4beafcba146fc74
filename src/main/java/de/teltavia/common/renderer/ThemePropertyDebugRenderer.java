package de.teltavia.common.renderer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;

import de.teltavia.common.actors.TextureSActor;
import de.teltavia.common.screen.DebugShapeInterface;
import de.teltavia.common.screen.ScreenStage;
import de.teltavia.common.theme.LoaderType;
import de.teltavia.common.theme.Theme;
import de.teltavia.common.theme.ThemeProperty;

/**
 * This renderer shows up theme propertys that are defined in the top of the
 * stack of the theme to be rendered with shaperenderer on top of the screen.
 */
public class ThemePropertyDebugRenderer implements DebugShapeInterface {

	private ScreenStage parent;
	private String name;
	private Color color;
	private TextureSActor ta;

	/**
	 * 
	 * @param propertyName_
	 *            property name that is to be read from the theme stack
	 * @param color_
	 *            use one of the few predefined colors. for example
	 *            <code>Color.MAGENTA</code>
	 */
	public ThemePropertyDebugRenderer(ScreenStage stage_, String propertyName_, Color color_) {

		parent = stage_;
		name = propertyName_;
		color = color_;

		parent.addDebugRenderer(this);

		// tp must not be null here, while draw() accepts a missing property.
		ThemeProperty tp = Theme.it().get(propertyName_);
		if (tp.type == LoaderType.TEXTURE || tp.type == LoaderType.TEXTURE_ATLAS) {
			// Texture properties take their bounds from a TextureSActor. All other properties are
			// computed from the theme on each draw.
			ta = new TextureSActor(null, propertyName_);
			// A null color selects a default by kind: magenta for textures, yellow otherwise.
			if (color_ == null) {
				color = Color.MAGENTA;
			}
		} else {
			ta = null;
			if (color_ == null) {
				color = Color.YELLOW;
			}
		}

	}

	/**
	 * After this, draw() falls back to the bounds computed from the theme.
	 */
	public void clearTexture() {
		ta = null;
	}

	/**
	 * 
	 * @param name
	 *            property name that is to be read from the theme stack
	 */
	public ThemePropertyDebugRenderer(ScreenStage stage, String name) {
		this(stage, name, null);
	}

	public void dispose() {
		parent.removeDebugRenderer(this);
		parent = null;
	}

	@Override
	public void draw(ShapeRenderer renderer, ShapeType type) {
		ThemeProperty tp = Theme.it().get(name);
		if (tp == null) {
			return;
		}
		float x;
		float y;
		float w;
		float h;

		if (ta != null) {
			x = ta.getThemeX();
			y = ta.getThemeY();
			w = ta.getThemeWidth();
			h = ta.getThemeHeight();
		} else {

			w = Theme.it().dx(tp);
			h = Theme.it().dy(tp);
			// x and y depend on the computed width and height, so dx and dy must come first.
			x = Theme.it().x(tp, w);
			y = Theme.it().y(tp, h);
		}

		if (type == ShapeType.Line) {
			renderer.setColor(color);

			// Draws three rectangles, each inset one unit, giving an outline three units thick.
			// Drawn only in the Line pass.
			for (int i = 0; i < 3; i++) {
				renderer.rect(x + i, y + i, w - i * 2, h - i * 2);
			}
		}

	}

}
