package de.teltavia.common.screen;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;

/**
 * 
 * added to the parent stage will be called to render additional Shapes on top
 * of the screen.
 * 
 *
 */
public interface DebugShapeInterface {

	/**
	 * May be called once per ShapeType, so implementations check shapeType and draw only in the
	 * pass they need.
	 */
	void draw(ShapeRenderer shapeRenderer, ShapeType shapeType);

}
