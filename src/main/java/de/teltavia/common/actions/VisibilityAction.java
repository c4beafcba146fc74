package de.teltavia.common.actions;

import com.badlogic.gdx.scenes.scene2d.actions.VisibleAction;

/**
 * libGDX's VisibleAction with the visibility given at construction: sets it on the target once and
 * completes.
 */
public class VisibilityAction extends VisibleAction {

    public VisibilityAction(boolean visible) {
        setVisible(visible);
    }

}
