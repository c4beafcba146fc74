/*
 * Callback receiving a button id, a boolean status and a pointer.
 */
package de.teltavia.common.actors.interfaces;

public interface ButtonInterface {
    public void buttonChanged(int buttonId, boolean status, int pointer);
}
