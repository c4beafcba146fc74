package de.teltavia.common.actors.regions;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import de.teltavia.common.theme.Theme;
import de.teltavia.common.theme.ThemeProperty;

/**
 * Shows either a fixed key frame (index >= 0) or the frame for the current time (index < 0).
 */
public class AnimationRegionProvider extends RegionProviderInterface {
    
    protected String region;
    protected float animSpeed;
    protected float orgAnimSpeed;

    protected Animation<TextureRegion> anim;
    protected float tStart;
    protected float phase;
    protected Array<TextureAtlas.AtlasRegion> keyFrames;
    protected int frameIndex;

    /**
	 * Create a region provider for a given theme property.
	 * 
	 * @param name name of theme property (not an atlas region name!)
     * @param region region name in TextureAtlas
     * @param animSpeed animation playing speed (seconds per animation key frame)
	 */
	public AnimationRegionProvider(String name, String region, float animSpeed) {
		this.name = name;
		this.region = region;
		this.animSpeed = animSpeed;
		// Keeps the constructor value, so getPropertyAnimSpeed still returns it after
		// setAnimSpeed.
		this.orgAnimSpeed = animSpeed;

		this.anim = null;

        this.index = 0;
		this.tStart = 0f;
		this.keyFrames = null;
		this.isVisible = true;
		this.color = null;

		this.autoTheme = true;
		this.alignment = Align.left | Align.bottom;
	}

	/**
	 * @return internal animation stored in this provider.
	 */
	public Animation<TextureRegion> animation() {
		return anim;
	}
	
	/**
	 * Overwrite current animSpeed value.
	 * 
	 * @param v new animation speed. Time in seconds for one key frame.
	 */
	public void setAnimSpeed(float v) {
		this.animSpeed = v;
		// A loaded animation is updated at once. Otherwise loadAnim uses the new value when it
		// builds the animation.
		if (this.anim != null) this.anim.setFrameDuration(v);
	}

	/**
	 * @return current animSpeed value ({@link #setAnimSpeed(float)} may
	 * overwrite the configuration from theme file).
	 */
	public float getAnimSpeed() {
		return animSpeed;
	}

	/**
	 * @return animation speed value from theme.
	 */
    public float getPropertyAnimSpeed() {
        return orgAnimSpeed;
    }

	/**
	 * set phase offset for analog indicator animations.
	 * 
	 * 0.0 is used as default and will just use the original time.
	 * if you set a phase shift of 0.5*animationLength, this shift value 
	 * allows to start animation "before the app is started".
	 * 
	 * @param phase set animation phase shift. value in seconds.
	 */
	public void setPhase(float phase) {
		this.phase = phase;
	}

	/**
     * @return true, if an animation is enabled and running.
     */
	public boolean isAnimated() {
		return (index < 0);
	}
	
	/**
	 * start the animation of this region provider.
	 * 
	 * as result, this animation provider will always show the animation 
	 * frame and care about the index property.
	 * 
	 * @param playMode animation play mode
	 * @param tStart start time, usually just time since application started
	 */
	public void start(Animation.PlayMode playMode, float tStart) {
		// The theme file must be loaded by now, because loadAnim leaves anim null until it is.
		if (anim == null) loadAnim();
		this.tStart = tStart;
		// Index -1 switches getRegion to time-based frames, which isAnimated reports.
		setIndex(-1);
		anim.setPlayMode(playMode);
	}
	
    public void setPlayMode(Animation.PlayMode mode) {
        if (anim == null) loadAnim();
        anim.setPlayMode(mode);
    }
    
	public int getFrameIndex() {
		return frameIndex;
	}
	
	private void loadAnim() {
	    ThemeProperty tp = Theme.it().get(name);
	    
	    // Returns without building anything while the theme asset is not loaded yet.
	    if (!Theme.it().isLoaded(tp)) return;
       
        TextureAtlas atlas = Theme.it().manager().get(Theme.it().filename(name));
        this.keyFrames = atlas.findRegions(region);
        this.anim = new Animation<>(animSpeed, keyFrames);
	}

	@Override
	public TextureRegion getRegion(float stateTime) {

	    // Loads lazily, retrying on every call until the theme's atlas is available.
	    if ((keyFrames == null) || (anim == null)) loadAnim();

        if (keyFrames == null) {
            return null;
        }

		// A fixed index must lie within keyFrames. frameIndex records it for getFrameIndex.
		if (index >= 0) {
			this.frameIndex = index;
            return keyFrames.get(index);
		}
		
		// Animation time is stateTime + phase - tStart. For example, phase 0.5, tStart 2.0 and
		// stateTime 3.0 give 1.5 s.
		this.frameIndex = anim.getKeyFrameIndex(phase + stateTime - tStart);
		return this.anim.getKeyFrame(stateTime + phase - tStart);
	}

    @Override
    public void reset() {
        // Clearing keyFrames forces a reload with the current animSpeed. The play mode is copied
        // over because the rebuilt Animation starts in the default mode.
        keyFrames = null;
        tStart = 0;

        if (anim != null) {
            Animation.PlayMode playMode = anim.getPlayMode();
            loadAnim();
            anim.setPlayMode(playMode);
        } else {
            loadAnim();
        }
    }
    
    @Override
    public int size() {
        if (keyFrames == null) return 0;
        return keyFrames.size;
    }


}
