/*
 * One-shot action that applies a stored auto-theme flag to its actor when that actor is an SActor.
 */
package de.teltavia.common.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

import de.teltavia.common.actors.SActor;

/**
 * Sets the auto-theme flag of an SActor.
 */
public class AutothemeAction extends Action {

    private boolean autotheme;

    public AutothemeAction() {
        autotheme = false;
    }

    public void setAutotheme(boolean a) {
        autotheme = a;
    }

    public void reset() {
        super.reset();
        // Reset returns the flag to false, so a pooled instance needs setAutotheme again.
        autotheme = false;
    }

    public void restart() {
        super.restart();
    }

    public boolean act(float delta) {
        if (actor instanceof SActor) {
            ((SActor) actor).setAutoTheme(autotheme);
        }
        // Finishes on the first call, even when the actor is not an SActor and is left unchanged.
        return true;
    }

}
