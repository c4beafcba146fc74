package de.teltavia.lskat.action;

import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;

/**
 * Scales uniformly in x and y direction. Origin is at the center.
 */
public class ScaleToOriginAction extends ScaleToAction {
  @Override
  protected void update(float percent) {
    super.update(percent);
    // The origin is reset on each update, so a target resized during the action still scales
    // around its center.
    target.setOrigin(target.getWidth() / 2.0f, target.getHeight() / 2.0f);
  }
}
