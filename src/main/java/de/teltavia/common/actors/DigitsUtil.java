/*
 * Shows an integer on a row of digit actors, most significant digit first. Each SActor's region
 * index is set to one decimal digit, and leading positions the value does not reach are hidden.
 */
package de.teltavia.common.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class DigitsUtil {

    /**
     * log[k] is the largest number with k + 1 digits, from 9 up to nine nines.
     */
    private static final int[] log = { 9, 99, 999, 9999, 99999, 999999, 9999999, 99999999, 999999999 };

    public static boolean updateNumberActors(Actor[] actors, int value) {
        return updateNumberActors(actors, 0, actors.length, value);
    }

    public static boolean updateNumberActors(Actor[] actors, int firstActor, int maxDigit, int value) {
        return updateNumberActors(actors, firstActor, maxDigit, value, false);
    }

    public static boolean updateNumberActors(Actor[] actors, int firstActor, int maxDigit, int value, boolean modifyInvisible) {
        // valid is the position of the last digit, limited by the actors left after firstActor.
        int valid = maxDigit - 1;
        if (maxDigit > actors.length - firstActor) {
            valid = actors.length - firstActor - 1;
        }

        if (valid < 0) return false;

        boolean fits = true;
        // Values that do not fit are clamped to all nines and fits turns false; for example, 1234
        // on three digits shows 999.
        if (value > log[valid]) {
            value = log[valid];
            fits = false;
        }

        for (int i = 0; i <= valid; i++) {
            // A leading position whose place the value does not reach is set to modifyInvisible;
            // the last digit is always shown, so zero displays as 0.
            if (i != valid && value <= log[valid - 1 - i]) {
                // this element is "invisible"
                actors[firstActor + i].setVisible(modifyInvisible);
            } else {
                actors[firstActor + i].setVisible(true);
            }
        }

        for (int i = 0; i <= valid; i++) {

            int pow = 1;
            if (i < valid) {
                // Example with three digits and 305: pow 100 gives digit 3 and leaves 5, pow 10
                // gives 0, and pow 1 gives 5.
                pow = log[valid - 1 - i] + 1;
            }

            Actor displayActor = actors[firstActor + i];
            // only set for SActor
            if (displayActor instanceof SActor) {
                ((SActor) displayActor).getRegionProvider().setIndex(value / pow);
            }
            value %= pow;
        }

        return fits;
    }
}
