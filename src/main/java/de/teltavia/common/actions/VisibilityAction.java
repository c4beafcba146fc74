package de.teltavia.common.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Sets the visibility of the target actor once and completes.
 */
public class VisibilityAction extends Action {

    private boolean visible;

    public VisibilityAction(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean act(float delta) {
        actor.setVisible(visible);
        return true;
    }

}
