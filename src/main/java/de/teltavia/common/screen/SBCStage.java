package de.teltavia.common.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;

import de.teltavia.lskat.WorldTransient;

import java.util.HashMap;
import java.util.Map;

public class SBCStage extends Stage {

	public SBCStage() {
		super();
	}

	/**
	 * v1 is the stage viewport used by default. v2 unprojects touches that fall inside a clip
	 * area.
	 */
	public SBCStage(Viewport v1, Viewport v2, Batch b) {
		super(v1, b);
		viewport1 = v1;
		viewport2 = v2;
	}

	/**
	 * Keyed by index, but code that walks this map follows HashMap iteration order, not key order.
	 */
	private Map<Integer, Rectangle> clipAreas = new HashMap<>();
	private Vector2 tmpV2 = new Vector2();
	private Vector3 tmpV3 = new Vector3();
	private Rectangle recV = new Rectangle();
	private Viewport viewport1;
	private Viewport viewport2;

	/**
	 * set all clipping areas to nothing.
	 */
	public void clearClipAreas() {
		// Entries stay in the map with zero size. They are not removed.
		for (Rectangle rec : clipAreas.values()) {
			rec.x = 0;
			rec.y = 0;
			rec.width = 0;
			rec.height = 0;
		}
	}

	/**
	 * set the clipping area. <br>
	 * The rectangle is projected through the first viewport and stored in
	 * screen coordinates (y pointing down) under the given index.
	 */

	public void setClipArea(int index, Rectangle rec) {

		tmpV2.x = rec.x;
		tmpV2.y = rec.y;
		// project() returns y pointing up, which is flipped below.
		viewport1.project(tmpV2);

		if (!clipAreas.containsKey(index)) {
			clipAreas.put(index, new Rectangle());
		}
		Rectangle screenRec = clipAreas.get(index);

		screenRec.x = tmpV2.x;
		screenRec.y = tmpV2.y;

		tmpV2.x = rec.x + rec.width;
		tmpV2.y = rec.y + rec.height;
		viewport1.project(tmpV2);
		screenRec.width = tmpV2.x - screenRec.x;
		screenRec.height = tmpV2.y - screenRec.y;

		// Converts to window y pointing down, as touches come. Example: window height 800, bottom
		// 100, height 200 gives y = 800 - 100 - 200 = 500.
		screenRec.y = Gdx.graphics.getHeight() - screenRec.y - screenRec.height;

	}

	/**
	 * Any id other than 1 or 2 leaves the current viewport unchanged.
	 */
	public void setViewport(int id) {
		if (id == 1) {
			setViewport(viewport1);
		}
		if (id == 2) {
			setViewport(viewport2);
		}
	}

	@Override
	public Vector2 screenToStageCoordinates(Vector2 screenCoords) {
		boolean clipArea = false;
		int i = 0;
		// touch1 and touch2 record whether the point lies in the first and second areas visited,
		// by iteration position, not key.
		for (Rectangle rec : clipAreas.values()) {
			boolean inArea = rec.contains(screenCoords);
			clipArea |= inArea;
			if (i == 0) {
				WorldTransient.touch1 = inArea ? 1 : 0;
			}
			if (i == 1) {
				WorldTransient.touch2 = inArea ? 1 : 0;
			}
			i++;
		}
		// a touch inside any clip area is unprojected with the second viewport
		if (!clipArea) {
			viewport1.unproject(screenCoords);
		} else {
			viewport2.unproject(screenCoords);
		}
		return screenCoords;
	}

	@Override
	public Vector2 stageToScreenCoordinates(Vector2 stageCoords) {
		Viewport viewport = getViewport();
		viewport.project(stageCoords);

		// Stage expects window coordinates with y pointing down.
		stageCoords.y = (Gdx.graphics.getHeight() - stageCoords.y);

		return stageCoords;
	}

	@Override
	public Vector2 toScreenCoordinates(Vector2 coords, Matrix4 transformMatrix) {
		return this.getViewport().toScreenCoordinates(coords, transformMatrix);
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return super.touchUp(screenX, screenY, pointer, button);
	}

	@Override
	public Actor hit(float stageX, float stageY, boolean touchable) {
		return super.hit(stageX, stageY, touchable);
	}

}
