package de.teltavia.common.actors.regions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

import de.teltavia.common.theme.Alignment;
import de.teltavia.common.theme.LoaderType;
import de.teltavia.common.theme.Theme;
import de.teltavia.common.theme.ThemeProperty;

/**
 * Provides a single region for a theme property. A TEXTURE gives the whole texture. A
 * TEXTURE_ATLAS gives a named region, optionally indexed. The result is cached in currentFrame.
 */
public class ThemePropertyRegionProvider extends RegionProviderInterface {

    protected String region;

    protected TextureRegion currentFrame;

    /**
     * Create a region provider for a given theme property.
     * 
     * @param name name of theme property (not an atlas region name!)
     */
    public ThemePropertyRegionProvider(String name) {
        // Starts with index -1, then takes region and index from the theme property if it exists.
        this(name, null, -1);

        ThemeProperty tp = Theme.it().get(name);

        if (tp != null) {
            this.region = tp.region;
            this.index = tp.index;
        }
    }

    /**
     * Create a region provider for a given theme property.
     * 
     * @param name name of theme property (not an atlas region name!)
     * @param index index of region to show in a multi-TextureRegion atlas
     */
    public ThemePropertyRegionProvider(String name, int index) {
        this(name, null, index);

        ThemeProperty tp = Theme.it().get(name);

        if (tp != null) this.region = tp.region;
    }

    /**
     * Create a region provider for a given theme property.
     * 
     * @param name name of theme property (not an atlas region name!)
     * @param region region name (useful for TextureAtlas with multiple regions)
     * @param index texture object index for multi-texture atlas
     */
    public ThemePropertyRegionProvider(String name, String region, int index) {
        ThemeProperty tp = Theme.it().get(name);

        // An unknown property is only logged. The fields keep their defaults and name stays null.
        if (tp == null) {
            Gdx.app.error(this.getClass().getSimpleName(), "Cannot load property "
                                                           + name);
            return;
        }

        this.name = name;
        this.region = region;

        this.index = index;
        
        this.currentFrame = null;
        this.isVisible = true;
        this.color = null;

        this.autoTheme = true;

        // TOP_CENTER maps to Align.top and UP to top-left. Every other value becomes bottom-left.
        if (tp.align == Alignment.CENTER) this.alignment = Align.center;
        else if (tp.align == Alignment.TOP_CENTER) this.alignment = Align.top;
        else if (tp.align == Alignment.UP) this.alignment = Align.left | Align.top;
        else this.alignment = Align.left | Align.bottom;
    }

    @Override
    public void setIndex(int index) {
        // The cached frame is dropped only when the index actually changes.
        if (this.index != index) this.currentFrame = null;
        super.setIndex(index);
    }

    public void setRegion(String regionName) {
        // regionName must not be null. An unchanged name keeps the cached frame.
        if (!regionName.equals(this.region)) {
            this.currentFrame = null;
            this.region = regionName;
        }
    }

    @Override
    public void setName(String name) {
        // A different name drops the cached frame.
        if (!name.equals(this.name)) this.reset();
        super.setName(name);

    }

    @Override
    public int size() {
        if (region == null) return 0;

        String fname = Theme.it().filename(name);

        TextureAtlas atlas = Theme.it().manager().get(fname);
        // Counts all atlas regions with this name, and needs the atlas loaded.
        return atlas.findRegions(region).size;
    }

    @Override
    public void reset() {
        currentFrame = null;
    }

    public ThemeProperty property() {
        return Theme.it().get(name);
    }

    @Override
    public TextureRegion getRegion(float stateTime) {
        // The cached frame is returned until reset, setIndex, setRegion or setName clears it.
        if (currentFrame != null) return currentFrame;

        ThemeProperty tp = Theme.it().get(name);

        if (tp == null) {
            Gdx.app.error(this.getClass().getSimpleName(), "getRegion is null in name "
                                                           + name);
            return null;
        }

        if (tp.type == LoaderType.TEXTURE) {
            Texture texture = Theme.it().manager().get(Theme.it().filename(name));
            currentFrame = new TextureRegion(texture);
        } else if (tp.type == LoaderType.TEXTURE_ATLAS) {
            String r = region;

            // Falls back to the property's region when none was set.
            if (r == null) r = tp.region;
            TextureAtlas atlas = Theme.it().manager().get(Theme.it().filename(name));

            // A negative index uses the lookup without an index, which gives the first region with
            // that name.
            if (index >= 0) {
                this.currentFrame = atlas.findRegion(r, index);
            } else {
                this.currentFrame = atlas.findRegion(r);
            }

        } else {
             // Other loader types give null. Nothing is cached, so every call checks again.
             currentFrame = null;
        }

        return currentFrame;
    }
}
