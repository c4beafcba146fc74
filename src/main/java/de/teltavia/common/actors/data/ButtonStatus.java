/*
 * Lists the five display states a button region can take.
 */
package de.teltavia.common.actors.data;

public enum ButtonStatus {
    UP,
    DOWN,
    DISABLED,
    CHECKED,
    PRESSED;
}
