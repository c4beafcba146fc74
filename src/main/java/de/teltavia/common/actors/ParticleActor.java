/*
 * Runs a libGDX ParticleEffect, loaded through the Theme's asset manager, as a scene2d actor. act
 * fetches the effect once the theme reports the property loaded, drops it when the property is no
 * longer loaded, advances it, and restarts it when it completes while repeat is set. The last
 * applied scale is kept so updateTheme can rescale the effect when the theme scale changes; when
 * themed, actor and effect are moved to the theme position. setPosition keeps the effect in step
 * with the actor.
 */
package de.teltavia.common.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;

import de.teltavia.common.theme.Theme;
import de.teltavia.common.theme.ThemeProperty;

public class ParticleActor extends Actor {
    private ParticleEffect particles;
    /**
     * The theme scale last applied to the effect, so that only the ratio to a new scale is
     * applied.
     */
    private float scale;
    private boolean themed = true; // auto-position
    private String name;
    private boolean repeat;

    public ParticleActor(String propertyName, boolean autoTheme)
    {
        name = propertyName;
        repeat = true;
        themed = autoTheme;
    }

    public void reset()
    {
        if (particles != null) {
            particles.reset();
        }
    }

    public void dispose()
    {
        // After dispose the reference is null, so a later act fetches the effect from the manager
        // again if the property is still loaded.
        if (particles != null) {
            particles.dispose();
            particles = null;
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        ThemeProperty property = Theme.it().get(name);
        if (property == null) {
            Gdx.app.error(getClass().getSimpleName(), "Particle " + name + " not found");
            return;
        }

        // When the theme no longer has the property loaded the reference is dropped, and it is
        // fetched again once loading completes.
        if (particles != null && !Theme.it().isLoaded(property)) {
            particles = null;
        } else if (particles == null && Theme.it().isLoaded(property)) {
            // scale is set to 1 before updateTheme so the full theme scale is applied once on top
            // of extraSize; for example, a theme scale of 2 gives scaleEffect(2 / 1).
            scale = 1;
            particles = Theme.it().manager().get(Theme.it().filename(name));
            particles.scaleEffect(property.extraSize);
            updateTheme();
            particles.start();
            particles.setPosition(getX(), getY());
        }
        if (particles == null) return;

        particles.update(delta / 1000f);

        // A finished effect is restarted while repeat is true, which the constructor sets.
        if (repeat && particles.isComplete()) {
            particles.start();
        }
    }

    public float getThemeX() {
        ThemeProperty property = Theme.it().get(name);
        return Theme.it().x(property, 1.0f);
    }

    public float getThemeY() {
        ThemeProperty property = Theme.it().get(name);
        return Theme.it().y(property, 1.0f);
    }


    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        if (particles != null) particles.setPosition(x, y);
    }

    public void updateTheme() {
        if (particles == null) {
            return;
        }
        // Example: effect at 1.5 and a theme scale of 3 gives scaleEffect(2) and stores 3; a
        // stored scale of zero or less falls back to 1, so the next ratio never divides by zero.
        if (!MathUtils.isEqual(scale, Theme.it().scale())) {
            particles.scaleEffect(Theme.it().scale() / scale);
            scale = Theme.it().scale();
            if (scale <= 0) {
                scale = 1;
            }
        }
        if (themed) {
            setPosition(getThemeX(), getThemeY());
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (particles == null) {
            return;
        }
        // Particles are drawn with only the parent alpha as tint, and white is restored
        // afterwards.
        batch.setColor(1, 1, 1, parentAlpha);
        particles.draw(batch);
        batch.setColor(1, 1, 1, 1);
    }
}
