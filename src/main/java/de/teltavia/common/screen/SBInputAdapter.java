/*
 * Receives raw input and gesture events. Touch down and touch up go to an optional TouchInterface,
 * and pinch zoom goes to an optional GestureInterface as a clamped factor. When no interface is
 * set, and for every other gesture callback, the event is reported as not handled.
 */
package de.teltavia.common.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;

import de.teltavia.common.actors.interfaces.GestureInterface;
import de.teltavia.common.actors.interfaces.TouchInterface;

public class SBInputAdapter extends InputAdapter implements GestureDetector.GestureListener {

	private boolean isDragged;
	private TouchInterface touch = null;
	private GestureInterface gesture = null;

	public SBInputAdapter() {
		super();
		isDragged = false;
	}

	public void setTouchInterface(TouchInterface ti) {
		touch = ti;
	}

	public void setGestureInterface(GestureInterface gi) {
		gesture = gi;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {

		isDragged = false;
		if (touch != null) {
			// Forwards the touch with no actor and pointer -1. Returning false leaves the event
			// unhandled, so it still reaches any later input processor.
			touch.touchDown(null, x, y, -1);
		}

		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {

		boolean res = false;

		System.out.println("touchUp " + x + " " + y + " " + isDragged);

		if (touch != null) {
			System.out.println("TI1 " + touch);
			// Whether touch up counts as handled depends only on the TouchInterface's answer.
			res = touch.touchUp(null, x, y, -1);

		}

		if (isDragged) {
			isDragged = false;
		}

		return res;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {

		Gdx.input.getDeltaX();
		Gdx.input.getDeltaY();

		return false;
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		return false;
	}

	@Override
	public boolean longPress(float x, float y) {
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		return false;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
		return false;
	}

	@Override
	public void pinchStop() {
	}

	@Override
	public boolean tap(float x, float y, int count, int button) {
		return false;
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean zoom(float initialDistance, float distance) {
		if (gesture != null) {
			// zoom factor clamped to [0.5, 1.0]
			float f = 0.75f;
			// A distance of zero or less keeps the default of 0.75 and so avoids dividing by zero.
			if (distance > 0) {
				// This is the ratio of the start distance to the current distance. For example,
				// 200 then 400 gives 0.5, and 200 then 100 gives 2, which is then cut to 1.0.
				f = initialDistance / distance;
			}
			if (f >= 1.0f) {
				f = 1.0f;
			}
			if (f < 0.5f) {
				f = 0.5f;
			}

			// The clamped factor is passed on, and the GestureInterface decides whether the zoom
			// counts as handled.
			return gesture.zoom(f);
		}
		return false;
	}

}
