/*
 * Draws an animated theme entry: the constructor looks the property up in the Theme, builds an
 * AnimationRegionProvider from its name, region and animation speed, and registers the actor for
 * resize notices. Playback control, such as start, stop, speed, phase, frame index and play mode,
 * is passed on to that provider. draw asks the provider for the frame at the actor's time t. On a
 * resize, the provider is reset after the base class has handled the new size.
 */
package de.teltavia.common.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import de.teltavia.common.actors.interfaces.ResizeHandlerInterface;
import de.teltavia.common.actors.regions.AnimationRegionProvider;
import de.teltavia.common.actors.regions.RegionProviderInterface;
import de.teltavia.common.theme.Theme;
import de.teltavia.common.theme.ThemeProperty;

public class AnimationSActor extends SActor {
    protected AnimationRegionProvider regionProvider;

    public AnimationSActor(ResizeHandlerInterface resize, String propertyName) {
        this(resize, Theme.it().get(propertyName));
    }

    public AnimationSActor(ResizeHandlerInterface resize, ThemeProperty property) {
        super(resize);
        // A missing property logs an error and returns before the provider is created, so
        // regionProvider stays null and the actor is not registered for resizes.
        if (property == null) {
            Gdx.app.error(this.getClass().getSimpleName(), "Cannot load property data from theme.");
            return;
        }
        this.name = property.name;
        this.t = 0;
        if (name == null) {
            Gdx.app.error(this.getClass().getSimpleName() + ":" + name, "Cannot load property data from theme.");
        }
        regionProvider = new AnimationRegionProvider(property.name, property.region, property.animationSpeed);
        setAutoTheme(true);
        if (resize != null) {
            resize.addResizeClient(this);
        }
    }

    @Override
    public RegionProviderInterface getRegionProvider() {
        return regionProvider;
    }

    public Animation<TextureRegion> animation() {
        return regionProvider.animation();
    }

    public int frameCount() {
        return regionProvider.size();
    }

    @Override
    public void resize(int width, int height, boolean landscape) {
        super.resize(width, height, landscape);

        regionProvider.reset();
    }

    public void setAnimSpeed(float animSpeed) {
        regionProvider.setAnimSpeed(animSpeed);
    }

    public float getAnimSpeed() {
        return regionProvider.getAnimSpeed();
    }

    public float getPropertyAnimSpeed() {
        return regionProvider.getPropertyAnimSpeed();
    }

    public boolean isAnimated() {
        return regionProvider.isAnimated();
    }

    public void setPhase(float phase) {
        regionProvider.setPhase(phase);
    }

    /**
     * Switches back to theme-driven layout and at once applies the theme's position and size
     * again, replacing any bounds set by hand.
     */
    public void reset()
    {
        autoTheme = true;
        setBounds(getThemeX(), getThemeY(), getThemeWidth(), getThemeHeight());
    }

    public void setIndex(int index)
    {
        regionProvider.setIndex(index);
        setVisible(true);
    }

    @Override
    public void stop()
    {
        // Visibility is saved first because setIndex always makes the actor visible; restoring it
        // afterwards keeps a hidden actor hidden while its frame goes back to 0 and its actions
        // are cleared.
        boolean vis = this.isVisible();
        clearActions();
        setIndex(0);
        setVisible(vis);
    }

    public void start(Animation.PlayMode mode)
    {
        setVisible(true);
        // Time goes back to zero and is handed to the provider together with the mode, so playback
        // starts from the beginning of the timeline.
        t = 0;
        regionProvider.start(mode, t);
    }

    public void setPlayMode(Animation.PlayMode mode) {
        regionProvider.setPlayMode(mode);
        if (mode == Animation.PlayMode.NORMAL || mode == Animation.PlayMode.REVERSED) {
            // Non-looping modes keep t within one cycle so the phase carries over. Example: 8
            // frames of 0.1 s give 0.8, so t = 2.5 becomes 0.1.
            float animationLength = animation().getFrameDuration() * animation().getKeyFrames().length;
            this.t %= animationLength;
        }
    }

    public int getFrameIndex() {
        return regionProvider.getFrameIndex();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Hidden actors skip both the layout update and the drawing.
        if (!this.isVisible()) {
            return;
        }

        // Layout is refreshed before the frame for the current time t is fetched and drawn.
        updateSizePos();
        draw(batch, parentAlpha, getRegionProvider().getRegion(t));
    }

}
