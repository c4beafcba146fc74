/*
 * Draws a stack of theme regions as one actor, each layer a RegionProviderInterface kept in the
 * regions array in drawing order. The first entry gives the actor its name and fills the actor's
 * own bounds. Later entries are placed from their own theme property, or from their stored
 * position when not auto-themed, and are shifted by their alignment flags. Layers start hidden
 * after setChildren or setPropertyNames, and callers show them with setVisible, which shows one
 * layer, or modifyVisible, which changes only one. Resizing resets every layer.
 */
package de.teltavia.common.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Align;

import de.teltavia.common.actors.interfaces.ResizeHandlerInterface;
import de.teltavia.common.actors.interfaces.ResizeInterface;
import de.teltavia.common.actors.regions.RegionProviderInterface;
import de.teltavia.common.actors.regions.ThemePropertyRegionProvider;
import de.teltavia.common.theme.Theme;
import de.teltavia.common.theme.ThemeProperty;

public class CascadeSActor extends SActor implements ResizeInterface {
    /**
     * The array index is the z order: index 0 is drawn first and stands for the actor itself, and
     * higher indices are drawn on top. Slots may be null when a property was not found, and the
     * accessors skip those.
     */
    protected RegionProviderInterface[] regions;

    public CascadeSActor() {
    }

    public CascadeSActor(ResizeHandlerInterface resize) {
        super(resize);
        // Automatic theme layout is switched off for the actor itself; each layer decides on its
        // own with isAutoTheme.
        autoTheme = false;
    }

    public RegionProviderInterface[] children() {
        return regions;
    }

    public RegionProviderInterface child(String propertyName)
    {
        // Linear search that returns the first layer with the given name; null slots are skipped,
        // and null is returned when nothing matches.
        for (RegionProviderInterface r: children()) {
            if (r != null && r.name().equals(propertyName)) return r;
        }
        return null;
    }

    public RegionProviderInterface child(int index)
    {
        // Indices at or past the end give null; only the upper bound is checked, so callers must
        // pass a non-negative index.
        if (index >= size()) return null;
        return regions[index];
    }

    public void setChildren(RegionProviderInterface[] regs) {
        regions = regs;
        // For an empty array nothing is hidden and the actor keeps its old name; unlike
        // setPropertyNames, every entry here must be non-null.
        if (regions.length <= 0) return;
        for (int i = 0; i < regions.length; i++) {
            if (i == 0) {
                // The actor takes the name of its bottom layer.
                name = regions[i].name();
            }
            regions[i].setVisible(false);
        }
    }

    @Override
    public void resize(int width, int height, boolean landscape) {
        for (RegionProviderInterface child : regions) {
            // Each non-null layer is reset; null slots left by missing properties are skipped.
            if (child != null) child.reset();
        }
    }

    @Override
    public RegionProviderInterface getRegionProvider() {
        // The bottom layer stands for the whole actor wherever a single region provider is
        // expected; before any layers are set this is null.
        if (regions == null) return null;
        return regions[0];
    }

    /**
     * Be-careful: must!!! be in right z order!
     */
    public void setPropertyNames(String[] names, int[] index) {
        regions = new RegionProviderInterface[names.length];
        for (int i = 0; i < regions.length; i++) {
            // A property that is not in the theme leaves a null slot at its index, so the layers
            // after it keep their z positions.
            ThemeProperty property = Theme.it().get(names[i]);
            if (property != null) {
                if (i == 0) {
                    // first is basically this sactor
                    if (property.suffix == null) {
                        name = property.name;
                    } else {
                        // The suffix is cut from the end of the property name; for example, name
                        // "buttonOn" with suffix "On" gives the actor name "button".
                        name = property.name.substring(0, property.name.length() - property.suffix.length());
                    }
                }

                // Without an index array every layer starts at index -1; with one, index must have
                // an entry for every name.
                if (index == null) {
                    regions[i] = new ThemePropertyRegionProvider(property.name, property.region, -1);
                } else {
                    regions[i] = new ThemePropertyRegionProvider(property.name, property.region, index[i]);
                }
                regions[i].setVisible(false);
            } else {
                Gdx.app.error(this.getClass().getSimpleName(), "Property " + names[i] + " not found in " + this.toString());
            }
        }
    }

    public void setIndex(int child, int index)
    {
        // Out-of-range children and null slots are ignored.
        if (child >= size()) return;
        RegionProviderInterface reg = regions[child];
        if (reg != null) {
            reg.setIndex(index);
        }
    }

    public int indices(int child)
    {
        // Gives the number of indices a layer offers, or 0 for an out-of-range or missing layer.
        if (child >= size()) return 0;
        RegionProviderInterface reg = regions[child];
        if (reg == null) return 0;
        return reg.size();
    }

    public int size()
    {
        return regions.length;
    }

    public void setVisible(int index, boolean visible) {
        if (size() == 0) return;
        // Every layer is hidden first, so at most one layer is shown afterwards; an index past the
        // end leaves all hidden, and visible false hides everything.
        for (RegionProviderInterface r: regions) {
            if (r != null) r.setVisible(false);
        }

        if (index >= size()) return;

        RegionProviderInterface reg = regions[index];
        if (reg != null) {
            reg.setVisible(visible);
        }
    }

    public void modifyVisible(int index, boolean visible) {
        // Unlike setVisible, only the given layer changes and the others keep their state.
        if (index >= size()) return;

        RegionProviderInterface reg = regions[index];
        if (reg != null) {
            reg.setVisible(visible);
        }
    }

    public boolean isVisible(int index)
    {
        if (index >= size()) return false;
        RegionProviderInterface reg = regions[index];
        if (reg != null) {
            return reg.isVisible();
        }
        return false;
    }

    @Override
    public void drawDebugBounds(ShapeRenderer shapeRenderer) {
        if (!getDebug()) return;

        // A debug color set on this actor is used instead of the stage's default.
        if (debugColor == null) {
            shapeRenderer.setColor(getStage().getDebugColor());
        } else {
            shapeRenderer.setColor(debugColor);
        }
        super.drawDebugBounds(shapeRenderer);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        Color color = getColor();
        updateSizePos();

        // Theme alignment puts the origin at the bottom-left; otherwise the origin follows the
        // actor's own align setting.
        if (alignFromTheme) {
            setOrigin(Align.bottomLeft);
        } else {
            setOrigin(align);
        }

        // first is cleared at the end of every pass, whether or not the layer was drawn, so only
        // regions[0] can fill the bounds; if that layer is hidden or null, no layer fills them.
        boolean first = true;
        for (RegionProviderInterface region : regions) {
            if (region != null && region.isVisible()) {
                if (first) {
                    // the first region fills the actor's own bounds
                    TextureRegion region1 = region.getRegion(t);
                    Color chlColor = region.getColor();
                    if (region1 != null) {
                        // A layer without its own color uses the actor's tint; in both cases alpha
                        // is multiplied by parentAlpha.
                        if (chlColor == null) {
                            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
                        } else {
                            batch.setColor(chlColor.r, chlColor.g, chlColor.b, chlColor.a * parentAlpha);
                        }
                        batch.draw(region1, getX() - getOriginX(), getY() - getOriginY(), getOriginX(), getOriginY(),
                                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
                    }
                } else {
                    // A missing property is only logged; size and position are still computed from
                    // the null property.
                    ThemeProperty property = Theme.it().get(region.name());

                    if (property == null)
                    {
                        Gdx.app.log(this.getClass().getSimpleName(), "Property " + region.name() + " in " + name + " is null " + this.toString());
                    }
                    TextureRegion region1 = region.getRegion(t);
                    Color chlColor = region.getColor();
                    float x, y, width, height;
                    // With a frame, the size comes from Theme.width and Theme.height for that
                    // frame; without one, it comes from the property's dx and dy.
                    width = getThemeWidth(property, region1);
                    height =  getThemeHeight(property, region1);
                    if (region.isAutoTheme()) {
                        x = getThemeX(property, region1, region.getShiftX());
                        y = getThemeY(property, region1, region.getShiftY());
                    } else {
                        // Layers placed by hand use their stored position plus a shift in units of
                        // their own size; for example, shiftX 0.5 with width 40 adds 20 to x.
                        x = region.getX();
                        x += region.getShiftX() * width;

                        y = region.getY();
                        y += region.getShiftY() * height;
                    }

                    if (region1 != null) {
                        // Passing ox and oy as the draw origin makes every layer rotate and scale
                        // about the same point (getX(), getY()) as the first layer, so the stack
                        // turns as one piece.
                        float ox = getOriginX() - x;
                        float oy = getOriginY() - y;
                        // Left or bottom alignment leaves the offset as it is; right or top
                        // alignment takes off the full width or height, and any other alignment
                        // takes off half.
                        if ((region.alignment() & Align.left) == 0) {
                            if ((region.alignment() & Align.right) != 0) {
                                ox -= width;
                            } else {
                                ox -= width / 2;
                            }
                        }
                        if ((region.alignment() & Align.bottom) == 0) {
                            if ((region.alignment() & Align.top) != 0) {
                                oy -= height;
                            } else {
                                oy -= height / 2;
                            }
                        }

                        if (chlColor == null) {
                            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
                        } else {
                            batch.setColor(chlColor.r, chlColor.g, chlColor.b, chlColor.a * parentAlpha);
                        }
                        batch.draw(region1, getX() - ox, getY() - oy, ox, oy, width, height, getScaleX(), getScaleY(), getRotation());
                    }
                }
            }
            first = false;
        }
        // The batch tint goes back to white so later drawing is not tinted by the last layer.
        batch.setColor(1, 1, 1, 1);
    }

    private float getThemeX(ThemeProperty property, TextureRegion region, float stepX)
    {
        float rotateOffset = getScaleX() * 0;
        return Theme.it().x(property, region, stepX, 1 + rotateOffset);
    }

    private float getThemeY(ThemeProperty property, TextureRegion region, float stepY)
    {
        float rotateOffset = getScaleY() * 0;
        return Theme.it().y(property, region, stepY, 1 + rotateOffset);
    }

    private float getThemeWidth(ThemeProperty property, TextureRegion region)
    {
        // Without a frame, the size falls back to the property's dx and dy.
        if (region != null) {
            return Theme.it().width(property, region);
        } else {
            return Theme.it().dx(property);
        }
    }

    private float getThemeHeight(ThemeProperty property, TextureRegion region)
    {
        if (region != null) {
            return Theme.it().height(property, region);
        } else {
            return Theme.it().dy(property);
        }
    }
}
