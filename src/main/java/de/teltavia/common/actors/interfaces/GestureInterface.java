/*
 * Callback for a zoom gesture given a factor, returning a boolean.
 */
package de.teltavia.common.actors.interfaces;

public interface GestureInterface {

	boolean zoom(float factor);
	
}
