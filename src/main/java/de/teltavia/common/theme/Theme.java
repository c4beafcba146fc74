package de.teltavia.common.theme;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Json;

import de.teltavia.common.CommonConfig;
import de.teltavia.common.util.StringUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The theme
 */
public class Theme extends ThemeData {
	
	public static final float LOADING_TIME_THRESHOLD = 1000.0f;
	
	/**
	 * Current theme that is loaded in this instance
	 */
	private static Theme instance = null;
	
	/**
	 * All props from all screens
	 */
	private LinkedHashMap<String,ThemeProperty> data = null;
	
	/**
	 * All path props (Vector2 data) from all screens that require a ShapeRenderer
	 */
	private LinkedHashMap<String,PathProperty> pathdata = null;
	
	/**
	 * Assets that are currently loaded to the asset manager by touching resource the first time
	 */
	private HashMap<String,Boolean> fileMap = null;	
	private AssetManager manager = null;
	private FontManager fontManager = null;
	private String themeDir = null;
	private float loadingTime = 0.0f;
	private float startTime = 0.0f;
	private float screenwidth = 0.0f;
	private float screenheight = 0.0f;
	
	//* Screen/Frustum information
	private float screenAspectRatio = 0.0f;
	private float designAspectRatio = 0.0f;
	private boolean screenLandscape = false;
	private Orientation orientation = Orientation.NONE;
	
	/**
	 * Screen scale and world scale in this thing differs
	 * Assets are loaded by name and the according scale is chosen
	 * Assets are not scaled at drawtime, but at measurement/position time
	 */
	private float scale = 0.0f;
	
	/**
	 * Current locale
	 */
	private Locale locale = null;
	
	/**
	 * The time accumulated by update calls
	 */
	private float elapsed = 0.0f;
	
	/**
	 * A map of all loaded assets. This is important for a unified total load and status query
	 */
	private HashMap<Integer,HashMap<ThemeProperty,Boolean>> assetMap = null;
	
	/**
	 * Make look up and caching very fast
	 */
	private HashMap<String,ThemeProperty> getLookup = null;
	private int getLookupScale = -1;	
	
	/**
	 * I18n Bundles
	 */
	private HashMap<String,I18NBundle> i18nBundleMap = null;
	
	/**
	 * TTF Bitmap fonts
	 */
	private HashMap<String,BitmapFont> bitmapFontMap = null;	
	
	/**
	 * Internal states of this themes chronological usage
	 */
	static enum State {INIT,LOADING,LOADED};
	
	/**
	 * This is the internal state of the theme
	 */
	private State themeState = State.INIT;
	
	
	/**
	 * Protected constructor
	 */
	protected Theme () {
		this.data = new LinkedHashMap<String,ThemeProperty>();
		this.pathdata = new LinkedHashMap<String,PathProperty>();
		this.fileMap = new HashMap<String,Boolean>();
		this.manager = new AssetManager(new MultiResolver());
		this.fontManager = new FontManager(this.manager);
		this.i18nBundleMap = new HashMap<String,I18NBundle>();
		this.getLookup = new HashMap<String,ThemeProperty>();
		this.getLookupScale = -1;		
				
		//** BMP Font stuff - especially to create bitmap fonts from TTF
		this.themeState = State.INIT;
		// Fonts from TTF and OTF files load through FreetypeFontLoader, which needs the generator
		// loader registered as well. These resolve internal files, while other assets use
		// MultiResolver.
		InternalFileHandleResolver resolver = new InternalFileHandleResolver();
        manager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
        manager.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));
        manager.setLoader(BitmapFont.class, ".otf", new FreetypeFontLoader(resolver));		
	}
	
	//******************************************************************************
	//* Public Properties 
	//******************************************************************************	
	/**
	 * Singleton pattern
	 * @return
	 */
	public static Theme it() {
		return instance;
	}
	
	/**
	 * Reference to libgdx asset manager
	 */
	public AssetManager manager() {
		return this.manager;
	}
	
	public boolean isLandscape() { 
		return this.screenLandscape;
	}

	public Orientation orientation() {
		return this.orientation;
	}
	
	public Locale locale() {
		return this.locale;
	}
	
	/**
	 * @return Number of stored theme properties
	 */
	public int size() {
		return this.data.size();
	}
	
	public boolean isLoaded(ThemeProperty p) {
		return this.manager.isLoaded(Theme.filename(p, this.themeDir));
	}
	
	/**
	 * @param id    THEME_MAIN etc.
	 * @return  size of asset in manager for specific screen
	 */
	public int assetSize(Integer id) {
		if(!this.assetMap.containsKey(id))
			return 0;
		return this.assetMap.get(id).size();
	}
	
	/**
	 * Determine if all assets of a screen have been loaded
	 * The global assets (screen id null) are required to be loaded as well
	 * @param id
	 * @return
	 */
	public boolean isLoaded(Integer id) {
		HashMap<ThemeProperty,Boolean> assets = null;
		
		//** Check global resource which needs to be loaded for this screen
		assets = this.assetMap.get(null);
		if(assets != null) {
			for(ThemeProperty p : assets.keySet()) {
				if(!this.manager.isLoaded(Theme.filename(p, this.themeDir)))
					return false;
			}
		}
		
		//** Check screen specific assets
		assets = this.assetMap.get(id);
		if(assets != null) {
			for(ThemeProperty p : assets.keySet()) {
				if(!this.manager.isLoaded(Theme.filename(p, this.themeDir)))
					return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Check if all fonts are loaded 
	 * @param id
	 * @return
	 */
	public boolean isLoadedFont(Integer id) {
		if(this.fontManager == null)
			return false;
		return fontManager.isLoaded(id);
	}
	
	/**
	 * Font manager reference
	 * @return
	 */
	public FontManager fontManager() {
		return fontManager;
	}
	
	//******************************************************************************
	//* Helpers 
	//******************************************************************************
	/**
	 * 
	 * @param name
	 * @return
	 */
	public PathProperty getPath(String name) {
		// An exact name wins over the orientation-suffixed variants.
		if(this.pathdata.containsKey(name)) {
			return this.pathdata.get(name);
		}
			
		//** Landscape path
		if(this.screenLandscape && this.pathdata.containsKey(name+"_l")) {
			return this.pathdata.get(name+"_l");
		}
		
		//** Portrait path
		if(!this.screenLandscape && this.pathdata.containsKey(name+"_p")) {
			return this.pathdata.get(name+"_p");
		}		
		
		Gdx.app.error(this.getClass().getSimpleName(), "PathProperty "+name+" not found.");
		return null;
	}
	
	public Vector2 [] getPathAsVector2Array(String name) {
		return getPathAsVector2Array(getPath(name));
	}
	
	/**
	 * Turn an pathproperty loaded from theme file to an array of vector2
	 * @param pp
	 * @return
	 */
	public Vector2 [] getPathAsVector2Array(PathProperty pp) {
		// pp must not be null. getPath returns null for unknown names.
		final int len = pp.data.length;
		Vector2 [] verts = new Vector2[len];
		for(int i=0;i<len;i++) {
			float yAlign = 0.0f;
			// Matches the TOP alignment of y(): points are shifted up by half the world height,
			// and x is left unchanged.
			if(pp.align == Alignment.TOP || pp.align == Alignment.TOP_CENTER) {
				yAlign += this.worldHeight()/2.0f;
			}
			verts[i] = new Vector2(pp.data[i][0],pp.data[i][1]+yAlign);
		}
		
		return verts;
	}
	
	/**
	 * Get ThemeProperty from name
	 * @param name
	 * @return
	 */
	@Override
	public ThemeProperty get(String name) {
		ThemeProperty p = null;
		
		// The cache also holds null for names that were not found. It is emptied only in resize,
		// which is when orientation and scale can change the answer.
		if(this.getLookup.containsKey(name)) {
			p = this.getLookup.get(name);
		} else {
			p = this.get(name, true);
			this.getLookup.put(name, p);
		}
		return p;
	}
	
	private ThemeProperty get(String name, boolean doChain) {
		ThemeProperty p = null;
		if(data.containsKey(name)) {
			p = data.get(name);
		} else if(this.screenLandscape && this.data.containsKey(name+"_l")) {
			p = data.get(name+"_l");
		} else if(!this.screenLandscape && this.data.containsKey(name+"_p")) {
			p = data.get(name+"_p");
		} else {
			/** Not found **/
			return null;
		}
		
		if(p == null)
			return null;
		
		if(!doChain)
			return p;
		
		/** No chain, means done **/
		if(p.chain == null && p.rootProperty == null)
			return p;
		
		/** If this is a child, get root and start chain check */
		if(p.rootProperty != null) {
			if(p.rootProperty.chain == null) {
				Gdx.app.error(getClass().getSimpleName(),"Theme get chain error parent has no childs for " + p.name);
				return p;
			}
			p = p.rootProperty;
		}
		
		// Picks the scaled variant whose scale is nearest the current scale. The root counts as
		// scale 1.0 and wins ties, because only a strictly smaller difference replaces it.
		// Example: at scale 1.6 the root is off by 0.6, an x150 variant by 0.1 and an x200 variant
		// by 0.4, so the x150 variant is returned.
		float targetScale = scale();
		float minDiff = Math.abs(1.0f-targetScale);
		ThemeProperty rp = p; /** Remember root */
		for(String cname : p.chain) {
			ThemeProperty cp = get(cname, false);
			if(cp == null) 
				continue;
			
			if(CommonConfig.instance().DEBUG_THEME()) {
				Gdx.app.debug(getClass().getSimpleName(), "Checking theme scale property " + cname + " versus scale " + targetScale + " cp = " + cp.scale);
			}
				
			float diff = Math.abs(targetScale - cp.scale);
			/** Look for better candidate */
			if(diff < minDiff) {
				if(CommonConfig.instance().DEBUG_THEME())
					Gdx.app.debug(getClass().getSimpleName(), "Found better scale error " + diff + " match compared to old " + minDiff);
				minDiff = diff;
				p = cp;
			}
		}
		
		if(p == rp) {
			if(CommonConfig.instance().DEBUG_THEME())
				Gdx.app.debug(getClass().getSimpleName(), "Keeping root scale property with error " + minDiff + " p=" + p);
		}
		
		return p;
	}
	
	/**
	 * Retrieve top border value from theme
	 * @param name
	 * @return
	 */
	public float borderTop(String name) {
		if(data.containsKey(name)) {
			// Index 1 holds the top border and index 0 the side border. Scaled variants are not
			// consulted, and 0 is returned when the name is missing.
			return data.get(name).border[1];
		} else if(this.screenLandscape && this.data.containsKey(name+"_l")) {
			return data.get(name+"_l").border[1];
		} else if(!this.screenLandscape && this.data.containsKey(name+"_p")) {
			return data.get(name+"_p").border[1];
		}
		
		Gdx.app.error(this.getClass().getSimpleName(), "ThemeProperty "+name+" not found.");
		return 0;
	}
	
	/**
	 * Retrieve side border value from theme
	 * @param name
	 * @return
	 */
	public float borderSide(String name) {
		if(data.containsKey(name)) {
			return data.get(name).border[0];
		} else if(this.screenLandscape && this.data.containsKey(name+"_l")) {
			return data.get(name+"_l").border[0];
		} else if(!this.screenLandscape && this.data.containsKey(name+"_p")) {
			return data.get(name+"_p").border[0];
		}
		
		Gdx.app.error(this.getClass().getSimpleName(), "ThemeProperty "+name+" not found.");		
		return 0;
	}
	
	/**
	 * Directory of the current theme
	 *@return theme directory
	 */
	public String themeDir() {
		return this.themeDir;
	}
	
	//******************************************************************************
	//* Worker
	//******************************************************************************	
	/**
	 * Get filename of p
	 * @return
	 */
	public String filename(ThemeProperty p) {
		return Theme.filename(p, this.themeDir);
	}
	
	public String filename(String name) {
		ThemeProperty p = get(name);
		if(p == null) {
			Gdx.app.error("Theme","Serious theme error. Filename null for name " + name);
			return null;
		}
		
		return Theme.filename(p, this.themeDir);
	}
	
	/**
	 * Static filename extractor
	 * @param p
	 * @param themeDir
	 * @return
	 */
	public static String filename(ThemeProperty p, String themeDir) {
		if(p == null || p.filename == null) {
			Gdx.app.error("Theme","Serious theme error. Filename null for " + p);
			return null;
		}
		
		// extraDir replaces the theme directory entirely. Both are joined by plain concatenation,
		// so they must end with a separator.
		if(p.extraDir != null) {
			return p.extraDir + p.filename;
		} 
				
		return themeDir + p.filename;
	}
	
	/**
	 * Return x value of a theme property with offset applied
	 * @param p
	 * @return
	 */
	public float x(ThemeProperty p) {
		return x(p, 0.0f);
	}
	
	/**
	 * Calculate horizontal offset
	 * @param p
	 * @return
	 */
	public float x(ThemeProperty p, Orientation orient) {
		return x(p, 0.0f, orient);
	}
	
	/**
	 * The width is taken from t
	 * @param p
	 * @param t
	 * @param scale
	 * @return
	 */
	public float x(ThemeProperty p, TextureRegion t, float scale) {
		return x(p, t != null ? t.getRegionWidth() : 0.0f, 0.0f, scale);
	}
	
	/**
	 * Need this if you would like to e.g. center the x position for menu items with strings instead of n-patch assets
	 * @param p
	 * @param t
	 * @param extraScale
	 * @param scale
	 * @return
	 */
	public float x(ThemeProperty p, TextureRegion t, float extraScale, float scale) {
		return x(p, t != null ? t.getRegionWidth() : 0.0f, extraScale, scale);
	}
	
	/**
	 * The width is passed in
	 * @param p
	 * @param ww
	 * @param extraScale
	 * @param scale
	 * @return
	 */
	public float x(ThemeProperty p, float ww, float extraScale, float scale) {
		// The width is grown by extraSize only when extraSize is positive, then multiplied by
		// scale before centring. The dx offset is scaled by extraScale alone.
		if(p.extraSize>0.0f)
			ww *= p.extraSize;
		float dx = p.dx * extraScale;
		return (x(p, ww*scale)+dx);
	}	
	
	/**
	 * Get x value for texture
	 * @param p
	 * @param t
	 * @return
	 */
	public float x(ThemeProperty p, Texture t, float scale) {
		return x(p, t != null ? t.getWidth() : 0.0f, 0.0f, scale);
	}
	
	/**
	 * The width is passed in
	 * @param p
	 * @param ww
	 * @return
	 */
	public float x(ThemeProperty p, float ww) {
		return x(p, ww, orientation);
	}
	
	/**
	 * The width is passed in, parent offsets are added
	 * @param p
	 * @param ww
	 * @param orient
	 * @return
	 */
	private float x(ThemeProperty p, float ww, Orientation orient) {
		float value = p.x[orient.toInt()];
		
		//** Parent offset value **/
		ThemeProperty pp = p;
		while(pp.parent != null) {
			ThemeProperty parent = get(pp.parent);
			if(parent == null) {
				Gdx.app.error(this.getClass().getSimpleName()+":"+name, "Cannot load parent data for " + pp);
				break;
			}
			value += parent.x[orient.toInt()];
			pp = parent;
		}
		
		// All three centred alignments centre horizontally on x.
		if(p.align == Alignment.CENTER ||
				p.align == Alignment.TOP_CENTER ||
				p.align == Alignment.SCREEN_TOP_CENTER)
			value -= ww/2.0f;
		
		return value;
	}
	
	/**
	 * Return y value of a theme property with offsets applied
	 * @param p
	 * @return
	 */
	public float y(ThemeProperty p) {
		return y(p, 0.0f);
	}
		
	/**
	 * Get y value for landscape or portrait
	 * @param p
	 * @param orient
	 * @return
	 */
	public float y(ThemeProperty p, Orientation orient) {
		return y(p, 0.0f, orient);
	}
	
	/**
	 * Get y value for texture
	 * @param p
	 * @param t
	 * @return
	 */
	public float y(ThemeProperty p, Texture t, float scale) {
		return y(p, t != null ? t.getHeight() : 0.0f, 0.0f, scale);
	}
	
	/**
	 * Need this if you would like to e.g. center the y position for menu items with strings instead of n-patch assets
	 * @param p
	 * @param t
	 * @param extraScale
	 * @param scale
	 * @return
	 */
	public float y(ThemeProperty p, TextureRegion t, float extraScale, float scale) {
		return y(p, t != null ? t.getRegionHeight() : 0.0f, extraScale, scale);
	}
	
	/**
	 *	Need this if you would like to e.g. center the y position for menu items with strings instead of n-patch assets
	 * @param p
	 * @param hh
	 * @param extraScale
	 * @param scale
	 * @return
	 */
	public float y(ThemeProperty p, float hh, float extraScale, float scale) {
		if(p.extraSize>0.0f)
			hh *= p.extraSize;
		float dy = p.dy * extraScale;
		return (y(p, hh*scale)+dy);
	}	
	
	/**
	 * Get y value for texture
	 * @param p
	 * @param t
	 * @return
	 */
	public float y(ThemeProperty p, TextureRegion t, float scale) {
		return y(p, t != null ? t.getRegionHeight() : 0.0f, 0.0f, scale);
	}
	
	/**
	 * Get y value for a given height
	 * @param p
	 * @param hh
	 * @return
	 */
	public float y(ThemeProperty p, float hh) {
		return y(p, hh, orientation);
	}	
	
	/**
	 * Get y value for a given height, parent offsets are added
	 * @param p
	 * @param hh
	 * @param orient
	 * @return
	 */
	private float y(ThemeProperty p, float hh, Orientation orient) {
		// Each parent's offset for the same orientation is added, all the way up the parent chain.
		float value = p.y[orient.toInt()];
		
		//** Parent offset value **/
		ThemeProperty pp = p;
		while(pp.parent != null) {
			pp = get(pp.parent);
			if(pp == null) break;
			value += pp.y[orient.toInt()];
		}		
		
		// CENTER centres vertically on y; UP places the asset's top at y.
		if(p.align == Alignment.CENTER)
			value -= hh/2.0f;
		
		if(p.align == Alignment.UP)
			value -= hh;
		
		/** Fixed TOP alignment **/
		if(p.align == Alignment.TOP || p.align == Alignment.TOP_CENTER) {
			// TOP makes y an offset from the top edge of a world centred on the origin. Example:
			// world height 720, hh 100, y -20 gives 360 - 100 - 20 = 240.
			value += (this.worldHeight()/2.0f) - hh;
		}
		
		/** Screen TOP alignment **/
		if(p.align == Alignment.SCREEN_TOP || p.align == Alignment.SCREEN_TOP_CENTER) {
			// Converts the screen height into world units, so SCREEN_TOP follows the real screen
			// edge rather than the design height. For example, 1080 / 1.5 / 2 = 360.
			value += (this.screenHeight()/this.scale/2.0f) - hh;
		}		
		
		return value;
	}	
	
	/**
	 * Get scaled width of p
	 * @param p
	 * @param t
	 * @return
	 */
	public float width(ThemeProperty p, Texture t) {
		// An extraSize of 0 or less means no size change.
		float value = t != null ? t.getWidth() : 0.0f;
		if(p.extraSize>0.0f)
			value *= (p.extraSize);
		return value;
	}
	
	/**
	 * Get scaled width of p
	 * 
	 * @param p
	 * @param t
	 * @return
	 */
	public float width(ThemeProperty p, TextureRegion t) {
		float value = t != null ? t.getRegionWidth() : 0.0f;
		if(p.extraSize>0.0f)
			value *= (p.extraSize);
		return value;
	}	
	
	/**
	 * Get scaled height of p
	 * @param p
	 * @param t
	 * @return
	 */
	public float height(ThemeProperty p, Texture t) {
		float value = t != null ? t.getHeight() : 0.0f;
		if(p.extraSize>0.0f)
			value *= (p.extraSize);
		return value;		
	}	
	
	/**
	 * Get scaled height of p
	 * @param p
	 * @param t
	 * @return
	 */
	public float height(ThemeProperty p, TextureRegion t) {
		float value = t != null ? t.getRegionHeight() : 0.0f;
		if(p.extraSize>0.0f)
			value *= (p.extraSize);
		return value;		
	}		
	
	/**
	 * Get optional extra width applied during scaling
	 * @param p
	 * @return
	 */
	public float dx(ThemeProperty p) {
		// Per-orientation width, scaled by extraSize when extraSize is positive. Properties
		// without a width give 0.
		if(p.width == null)
			return 0.0f;
		
		return dx(p, orientation);
	}
	
	/**
	 * Get optional extra width applied during scaling
	 * @param p
	 * @param orient
	 * @return
	 */
	public float dx(ThemeProperty p, Orientation orient) {
		if(p.width == null)
			return 0.0f;
		
		if(p.extraSize> 0.0f)
			return p.width[orient.toInt()]*p.extraSize;
		
		return p.width[orient.toInt()];
	}	
	
	/**
	 * Get optional extra scaled height
	 * @param p
	 * @return
	 */
	public float dy(ThemeProperty p) {
		if(p.height == null)
			return 0.0f;
		
		return dy(p, orientation);
	}
	
	/**
	 * Get optional extra scaled height
	 * @param p
	 * @param orient
	 * @return
	 */
	public float dy(ThemeProperty p, Orientation orient) {
		if(p.height == null)
			return 0.0f;
		
		if(p.extraSize> 0.0f)
			return p.height[orient.toInt()]*p.extraSize;
		
		return p.height[orient.toInt()];
	}		
	
	//******************************************************************************
	//* Screen stuff
	//******************************************************************************	
	/**
	 * Get original screen width that was set
	 * @return
	 */
	public float screenWidth() {
		return this.screenwidth;
	}
	
	/**
	 * Get original screen height that was set
	 * @return
	 */
	public float screenHeight() {
		return this.screenheight;
	}
	
	/**
	 * The scale the theme has scaled all resources with
	 * @return
	 */
	public float scale() {
		return this.scale;
	}

	/**
	 * The i18n bundle as specified by the given name
	 * @param name
	 * @return
	 */
	public I18NBundle bundle(String name) {
		return this.i18nBundleMap.get(name);
	}

	/**
	 * Scaled and ready to use truetype bitmap font
	 * @param name
	 * @return bmpfont
	 */
	public BitmapFont ttfFont(String name) {
		ThemeProperty p = get(name);
		return this.fontManager.getFont(p);
	}
	
	/**
	 * Returns the real world width in world coordinates depending on screen orientation
	 * @return
	 */
	public float worldWidth() {
		// The long design side follows the screen orientation, so world width and height swap
		// between landscape and portrait.
		if(this.screenLandscape) {
			return Math.max(this.designWidth, this.designHeight);
		}
		
		return Math.min(this.designWidth, this.designHeight);
	}
	
	/**
	 * Returns the real world height in world coordinates depending on screen orientation
	 * @return
	 */
	public float worldHeight() {
		if(this.screenLandscape) {
			return Math.min(this.designWidth, this.designHeight);
		}
			
		return Math.max(this.designWidth, this.designHeight);		
	}
	

	//******************************************************************************
	//* Constructor like stuff
	//******************************************************************************	
	/**
	 * Determine data from width height of the rendered screen
	 * Scale is calculated from design
	 * @param w
	 * @param h
	 */
	public void resize(int w, int h) {		
		this.screenwidth = w;
		this.screenheight = h;
		this.orientation = Orientation.LANDSCAPE;
		
		/** Desired aspect ratio **/
		this.designAspectRatio = Math.max(this.designWidth, this.designHeight) / 
			    Math.min(this.designWidth, this.designHeight);
		
		// With no usable size the previous scale is kept and landscape is assumed.
		if(w<=0 || h <=0) {
			this.screenAspectRatio = 1.0f;
			this.screenLandscape = true;
		} else {
			float designMin = Math.min(this.designWidth, this.designHeight);
			float designMax = Math.max(this.designWidth, this.designHeight);
			this.screenAspectRatio = (float) Math.max(w, h) / Math.min(w, h);
			
			/** Meaningful data available **/
			if(w > h) {
				/** Landscape **/
				this.screenLandscape = true;		
				this.orientation = Orientation.LANDSCAPE;
				
				/** Determine scale factor **/
				if(this.screenAspectRatio > this.designAspectRatio) {
					this.scale = this.screenheight / designMin;
				} else {
					this.scale = this.screenwidth / designMax;
				}				
				
			} else {
				/** Portrait **/
				this.screenLandscape = false;
				this.orientation = Orientation.PORTRAIT;
				if(this.screenAspectRatio > this.designAspectRatio) {
					this.scale = this.screenwidth / designMin;
				} else {
					this.scale = this.screenheight / designMax;
				}				
			}
		}
		
		//** Make sure font manager has the right scale
		if(this.fontManager != null) {
			this.fontManager.rescale(this.scale);
		}
		
		//** Clear lookup table
		final int igscale = (int)(this.scale * 100.0f);
		if(igscale != this.getLookupScale) {
			this.getLookupScale = igscale;
		}
		this.getLookup.clear();
		
		if(CommonConfig.instance().DEBUG_THEME()) {
			Gdx.app.debug(getClass().getSimpleName(), "resize screen " + w + "x" + h + " design=" + this.designWidth + "x" + this.designHeight + " desired aspect " + this.designAspectRatio + " Real aspect " + this.screenAspectRatio + " landscape=" + this.screenLandscape + " scale=" + this.scale);
		}
	}
	

	//******************************************************************************
	//* Interface
	//******************************************************************************
	/**
	 * Prepare the theme to have all files to load    
	 **/
	protected void clear() {
		this.fileMap.clear();
		if(fontManager != null)
			fontManager.clear();
		this.i18nBundleMap.clear();
		if(this.bitmapFontMap != null)
			this.bitmapFontMap.clear();
	}
	
	/**
	 * Load specific assets to memory, but don't wait
	 * @param includeAssets
	 */
	private void loadAssets(int [] includeAssets) {
		/** Otherwise everytime a name is wrong miliion of errors are generated */
		I18NBundle.setExceptionOnMissingKey(false);
		assetMap = new HashMap<Integer,HashMap<ThemeProperty,Boolean>>();
		
		/** Load this first */
		loadAssets((Integer)null);
		
		/** Load this additional stuff for the screen */
		for(int screenId : includeAssets) {
			loadAssets(screenId);
		}
		
		/** We don't need this list anymore */
		this.propertyObjects = null;
		
		/** Managed textures go through the asset manager **/
		Texture.setAssetManager(this.manager);
	}

	/**	        
	 * Load/queue one single asset       
	 * @param screenId
	 * @param p
	 * @return
	 */
	public boolean loadOneAsset(Integer screenId, ThemeProperty p) {
		if(CommonConfig.instance().DEBUG_ASSET_LOAD())
			Gdx.app.debug(this.getClass().getSimpleName(), "Loading asset for screen #" + screenId + " "+ p.name + "(" + p.type + ") => " + p.filename + " id " + p.screen + " #=" + this.assetSize(screenId));

		/** Keep track of which asset belongs to which screen, but has to be loaded globally */
		if(!this.assetMap.containsKey(screenId))
			this.assetMap.put(screenId, new HashMap<ThemeProperty,Boolean>());
		HashMap<ThemeProperty,Boolean> screenAssets = assetMap.get(screenId);
	
		/** Determine if there is a root property this one is a scaled variant of */
		Pattern pattern = Pattern.compile("(.*)x(\\d\\d\\d)(.*)");
		Matcher m = pattern.matcher(p.name);
		if(m.matches()) {
			String chain = m.group(1) + m.group(3);
			String sc = m.group(2);

			if(CommonConfig.instance().DEBUG_THEME())
				Gdx.app.debug(this.getClass().getSimpleName(), "Found scale pattern sc=" + sc + " chain "+chain);
			
			/** If there is a root, tell root we are a child */
			final ThemeProperty parent = this.get(chain);
			if(parent != null){
				try {
					p.scale = Float.parseFloat(sc) / 100.0f;
					if(parent.chain == null)
						parent.chain = new LinkedList<String>();
					parent.chain.add(p.name);
					p.rootProperty = parent;
					
					if(CommonConfig.instance().DEBUG_THEME()) {
						Gdx.app.debug(this.getClass().getSimpleName(), "Chain cp="+parent.name+" => "+StringUtil.join(parent.chain));
					}
				} catch(NumberFormatException nfe) {
					Gdx.app.error(getClass().getSimpleName(),  "Number format wrong in " + p.name + " " + sc);
				}
			}
		}
			
		/** Remember the orientation suffix of this property */
		if(p.name.endsWith("_l")) {
			p.suffix = "_l";
		}
		if(p.name.endsWith("_p")) {
			p.suffix = "_p";
		}
		
		/** Store data */
		this.data.put(p.name, p);
		
		// A null type is only logged here. The switch below then throws, and loadAssets(Integer)
		// catches and logs that.
		if(p.type == null) {
			Gdx.app.error(this.getClass().getSimpleName(), "Error: Property has no type " + p);
		}

		/** Get the assetManager to load the stuff */
		TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
		BitmapFontLoader.BitmapFontParameter bfparams = new BitmapFontLoader.BitmapFontParameter();

		/** Use type to determine what to do */
		switch(p.type) {
			case TEXTURE:
				screenAssets.put(p, true);
				// Assets are queued only once per bare filename, even when several screens use
				// them. The property is still recorded for this screen first, so isLoaded(id)
				// waits for the shared file too.
				if(this.fileMap.containsKey(p.filename))
					return true;
				this.fileMap.put(p.filename, true);
				
				/** Mipmaps and filters */
				params.genMipMaps = true;
				if(p.minFilter != null)
					params.minFilter = p.minFilter;
				else
					params.minFilter = TextureFilter.MipMapLinearNearest;					
				if(p.magFilter != null)
					params.magFilter = p.magFilter;
				else
					params.magFilter = TextureFilter.Linear;
										
				manager.load(Theme.filename(p, this.themeDir), Texture.class, params);				
				break;
				
			case FONT:
				screenAssets.put(p, true);
				if(this.fileMap.containsKey(p.filename))
					return true;
				this.fileMap.put(p.filename, true);					
				
				/** Mipmaps and filters */
				bfparams.genMipMaps = true;
				if(p.minFilter != null) {
					bfparams.minFilter = p.minFilter;
				} else {
					bfparams.minFilter = TextureFilter.MipMapLinearNearest;
				}
				// Font magnification is always Linear; a magFilter on the property is ignored for
				// fonts.
				bfparams.magFilter = TextureFilter.Linear;
				manager.load(Theme.filename(p, this.themeDir), BitmapFont.class, bfparams);
				break;
				
			case TEXTURE_ATLAS:
				screenAssets.put(p, true);
				if(this.fileMap.containsKey(p.filename))
					return true;
				this.fileMap.put(p.filename, true);
				manager.load(Theme.filename(p, this.themeDir), TextureAtlas.class);
				break;
				
			case PARTICLE:
				screenAssets.put(p, true);
				if(this.fileMap.containsKey(p.filename))
					return true;
				this.fileMap.put(p.filename, true);
				manager.load(Theme.filename(p, this.themeDir), ParticleEffect.class);
				break;
				
			case TTF:
				//** TTF fonts are handled by the font manager **/
				this.fontManager.loadTTF(screenId, p);
				break;
				
			// Bundles load synchronously rather than through the manager, and they are not entered
			// in the screen's asset set. They are keyed by property name but deduplicated by
			// filename.
			case I18N:
				if(this.fileMap.containsKey(p.filename))
					return true;					
				fileMap.put(p.filename, true);
				I18NBundle b = I18NBundle.createBundle(Gdx.files.internal("i18n/"+p.filename), this.locale);
				this.i18nBundleMap.put(p.name, b);					
				break;
			default:
		}
		return false;
	}
	
	
	/**
	 * Load assets for a specific screen	        
	 * @param screenId
	 */
	private void loadAssets(Integer screenId) {
		for(ThemeProperty p : this.propertyObjects) {
			/** If screen id does not match there is nothing to do here **/
			if(p.screen != screenId) 
				continue;
			try {
				this.loadOneAsset(screenId, p);
			} catch(Exception e) {
				Gdx.app.error(this.getClass().getSimpleName(), "Load Asset failed " + p + " " + e.toString());
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Clean up loaded resources	        
	 */
	public void dispose() {
		this.manager.dispose();
	}
	
	/**
	 * Time passed since loading started
	 * @return
	 */
	public float loadingTime(float now) {
		return now - this.startTime; 
	}
	
	/**
	 * Time relative to the end of loading
	 * @param now
	 * @return
	 */
	public float time(float now) {
		// now must be on the same accumulated elapsed clock that update uses.
		return now - this.loadingTime;
	}	
	
	/**
	 * Advance loading and check if all assets are loaded
	 * @param delta
	 * @return
	 */
	public boolean update(float delta) {
		this.elapsed += delta;
		
		/** Init time of this theme **/
		if(this.themeState == State.INIT) {
			this.startTime = this.elapsed;
			this.themeState = State.LOADING;
		}
		
		boolean ready = manager.update();
		if(this.fontManager != null)
			this.fontManager.update(this.elapsed);
		
		if(this.themeState == State.LOADING && ready) {            
			this.loadingTime = this.elapsed;
			this.themeState  = State.LOADED;
			if(CommonConfig.instance().DEBUG_THEME()) {
				Gdx.app.debug(getClass().getSimpleName(), "Done Loading at " + this.loadingTime + " started at " + this.startTime);
			}
		} else {
			// Assets queued after loading finished reopen the LOADING state and restart the timer.
			if(this.themeState == State.LOADED && !ready) {
				this.themeState = State.LOADING;
				this.startTime  = this.elapsed;
			}
		}
		
		return ready;
	}	
	
	/**
	 * Load a theme and the assets of the given screens
	 */
	public static void load(Locale locale, String baseDir, String themeName, int [] includeAssets) {
		/** Theme file **/
		String themeFile = baseDir + "/" + themeName +  "/" + themeName;
	
		/** Try language specific **/
		String langThemeFile = null;
		if(locale.getLanguage() != null) {
			langThemeFile = themeFile + "_" + locale.getLanguage() + ".theme";
		}else {
			langThemeFile = themeFile + ".theme";
		}
		FileHandle themeHandle = null;
		// The language-specific file such as name_de.theme is preferred; if it does not exist,
		// name.theme is used.
		if(Gdx.files.internal(langThemeFile).exists()) {
			/** Language specific file **/
			if(CommonConfig.instance().DEBUG_THEME()) {
				Gdx.app.log("Theme", "Loading localized (" + locale.getLanguage() + ") theme " + langThemeFile);
			}
			themeHandle = Gdx.files.internal(langThemeFile);
		} else {
			/** General theme file **/
			themeFile = themeFile + ".theme";
			if(CommonConfig.instance().DEBUG_THEME()) {
				Gdx.app.log("Theme", "Loading general theme (" + locale.getLanguage() + ") " + themeFile);
			}			
			themeHandle = Gdx.files.internal(themeFile);
		}
		
		/** Read theme JSON file **/
		String text = themeHandle.readString();	
		Json json = new Json();		
		// Json builds the instance through the constructor, so the maps and loaders exist before
		// clear and init.
		Theme t = json.fromJson(Theme.class, text);
		
		/** Cleanup for previous assets **/
		t.clear();
		t.fontManager.init(baseDir + "/"+themeName+"/");
		t.themeDir = baseDir + "/"+themeName+"/";
		t.locale = locale;
		
		/** Move PathProperty to map **/
		for(PathProperty pp : t.paths)
			t.pathdata.put(pp.name, pp);
		t.paths = null;
		
		/** Load the stuff from this theme **/
		t.loadAssets(includeAssets);
		
		/** Make this the current instance **/
		instance = t;
	}
	
}
