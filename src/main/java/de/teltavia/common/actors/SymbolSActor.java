/*
 * Draws a themed button made of stacked region providers: the button itself first, any added theme
 * regions in the middle, and a pressed overlay last. A click listener set up in the constructor
 * toggles or clears the checked flag and reports the actor's id to the registered ButtonInterface.
 * Each draw maps the disabled, pressed and checked state to a ButtonStatus on the first provider,
 * tints the middle children and shows or hides the overlay before the superclass draws the stack.
 */
package de.teltavia.common.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import de.teltavia.common.actors.data.ButtonStatus;
import de.teltavia.common.actors.interfaces.ButtonInterface;
import de.teltavia.common.actors.interfaces.ResizeHandlerInterface;
import de.teltavia.common.actors.regions.ButtonRegionProvider;
import de.teltavia.common.actors.regions.RegionProviderInterface;
import de.teltavia.common.actors.regions.ThemePropertyRegionProvider;
import de.teltavia.common.theme.Theme;
import de.teltavia.common.theme.ThemeProperty;

public class SymbolSActor extends CascadeSActor {

    /**
     * White at half alpha, applied to the middle children while the button is disabled so they
     * look faded.
     */
    private final static Color colorDisabled = new Color(1f, 1f, 1f, 0.5f);

    protected ClickListener clickListener = null;

    private boolean allowCheck = false;
    private ButtonRegionProvider buttonProvider;
    private ButtonRegionProvider pressedProvider;
    protected ButtonInterface listener = null;
    protected boolean isChecked = false;
    protected boolean isPressed = false;
    protected boolean isDisabled = false;
    private int id;

    public SymbolSActor(ResizeHandlerInterface resizeHandler, String name, int id) {
        this(resizeHandler, name, "default", id, false);
    }

    public SymbolSActor(ResizeHandlerInterface resizeHandler, String name, int id, boolean allowCheck) {
        this(resizeHandler, name, "default", id, allowCheck);
    }

    /**
     * If the theme has no property for name, this logs and returns early, so the providers stay
     * null and no click listener is added; draw then returns at once.
     */
    public SymbolSActor(ResizeHandlerInterface resizeHandler, String name, String pressedName, int id, boolean allowCheck) {
        super(resizeHandler);

        ThemeProperty property = Theme.it().get(name);

        if (property == null) {
            Gdx.app.error(getClass().getSimpleName(), "Cannot load property for " + name);
            return;
        }

        this.allowCheck = allowCheck;
        this.id = id;

        // Passing the button's own name as pressedName makes the overlay use the button's region.
        pressedName = pressedName.equals(name) ? property.region : pressedName;

        buttonProvider = new ButtonRegionProvider(name, property.region, null);
        pressedProvider = new ButtonRegionProvider(name, null, pressedName);

        // The button provider must stay first and the pressed overlay last: draw and setVisible
        // address them as child 0 and child size() - 1.
        setChildren(new RegionProviderInterface[] { buttonProvider, pressedProvider });

        setVisible(true);
        setAutoTheme(true);

        initialize();
    }

    public void addChild(String propertyName) {
        addChild(propertyName, -1);
    }

    /**
     * Builds an array one longer and slots the new provider just before the overlay; for example,
     * with children [button, overlay] (length 2), index 0 is copied, the new provider goes to 1
     * and the overlay moves to 2.
     */
    public void addChild(String propertyName, int index) {
        boolean visible = isVisible();

        RegionProviderInterface[] rpis = children();

        RegionProviderInterface[] newChildren;
        int length = rpis.length;

        newChildren = new RegionProviderInterface[length + 1];
        for (int i = 0; i < rpis.length - 1; i++)
            newChildren[i] = rpis[i];

        // A negative index, as from the one-argument overload, uses the provider's default index.
        if (index < 0)
            newChildren[length - 1] = new ThemePropertyRegionProvider(propertyName);
        else
            newChildren[length - 1] = new ThemePropertyRegionProvider(propertyName, index);
        newChildren[length] = rpis[rpis.length - 1];

        setChildren(newChildren);
        // The visibility read before the swap is applied again so the new child is marked visible
        // when the actor is shown.
        setVisible(visible);
    }

    public void setChildIndex(RegionProviderInterface rpi, int index) {
        if (rpi == null)
            return;
        rpi.setIndex(index);
    }

    public void setChildIndex(String propertyName, int index) {
        RegionProviderInterface rpi = child(propertyName);

        if (rpi == null) {
            Gdx.app.error(getClass().getSimpleName(), "Property for child " + propertyName + " not found.");
            return;
        }
        rpi.setIndex(index);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);

        // Only showing does anything here: every child except the overlay is made visible, while
        // hiding touches no child because the loop skips all entries; draw decides the overlay's
        // visibility itself.
        for (int i = 0; i < size() - 1; i++) {
            if (!visible)
                continue;
            modifyVisible(i, visible);
        }
    }

    @Override
    public void resize(int width, int height, boolean landscape) {
        RegionProviderInterface[] rpis = children();
        for (RegionProviderInterface rpi : rpis)
            rpi.reset();
    }

    public void setButtonListener(ButtonInterface listener) {
        this.listener = listener;
    }

    private void initialize() {
        setTouchable(Touchable.enabled);

        // Clicks are ignored while disabled or hidden. A checkable button flips its checked flag,
        // any other is forced back to unchecked, and then the listener gets the id, the new
        // checked state and -1.
        clickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (isDisabled())
                    return;

                if (!isVisible())
                    return;

                if (allowCheck)
                    setChecked(!isChecked);
                else
                    setChecked(false);

                if (listener != null)
                    listener.buttonChanged(id(), isChecked, -1);
            }
        };

        addListener(clickListener);
    }

    public int id() {
        return id;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Reads the listener's visual press rather than the isPressed field, so a short tap still
     * shows as pressed for the listener's visual-press time.
     */
    public boolean isPressed() {
        return clickListener.isVisualPressed();
    }

    public boolean isOver() {
        return clickListener.isOver();
    }

    public ClickListener getClickListener() {
        return clickListener;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public void setDisabled() {
        isDisabled = true;
    }

    public void setEnabled(boolean enabled) {
        isDisabled = !enabled;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Without a theme property there is nothing to draw.
        if (buttonProvider == null) return;
        // Starts at 1 and stops before the overlay, so only the children added with addChild are
        // tinted; a null color clears the tint.
        for (int i = 1; i < size() - 1; i++)
            if (isDisabled)
                child(i).setColor(colorDisabled);
            else
                child(i).setColor(null);

        // Disabled wins over pressed and checked, and it hides the overlay.
        if (isDisabled) {
            buttonProvider.setStatus(ButtonStatus.DISABLED);
            modifyVisible(size() - 1, false);
        } else if (isPressed()) {
            // If the overlay has no region for the current time, the button falls back to its DOWN
            // status; otherwise the overlay is shown and the button keeps the status it last had.
            if (pressedProvider.getRegion(t) == null) {
                buttonProvider.setStatus(ButtonStatus.DOWN);
                modifyVisible(size() - 1, false);
            } else
                modifyVisible(size() - 1, true);
        } else {
            // The checked look only applies to checkable buttons; a checked flag set on a
            // non-checkable button still draws as UP.
            if (isChecked && allowCheck)
                buttonProvider.setStatus(ButtonStatus.CHECKED);
            else
                buttonProvider.setStatus(ButtonStatus.UP);

            modifyVisible(size() - 1, false);
        }

        // The superclass draws the children with the statuses and visibility set above.
        super.draw(batch, parentAlpha);
    }
}
