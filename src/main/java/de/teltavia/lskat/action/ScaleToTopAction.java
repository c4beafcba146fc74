package de.teltavia.lskat.action;

import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;

/**
 * Scales uniformly in x and y direction. Origin is at the upper center.
 */
public class ScaleToTopAction extends ScaleToAction {
  @Override
  protected void update(float percent) {
    super.update(percent);
    // Full height puts the origin on the top edge in scene2d's y-up coordinates, so the top edge
    // stays in place.
    target.setOrigin(target.getWidth() / 2.0f, target.getHeight() / 1.0f);
  }
}
