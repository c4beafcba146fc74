/*
 * Touch callbacks on an actor for press, release, drag with current and previous coordinates, and
 * a touched query, each returning a boolean.
 */
package de.teltavia.common.actors.interfaces;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface TouchInterface {

	public boolean touchDown(Actor actor, float x, float y, int pointer);

	public boolean touchUp(Actor actor, float x, float y, int pointer);
	
	public boolean drag(Actor actor, float x, float y, float lastX, float lastY, int pointer);

	public boolean dragged(Actor actor, float x, float y, float lastX, float lastY, int pointer);
	
	public boolean touched(Actor actor, int pointer);
	
}
