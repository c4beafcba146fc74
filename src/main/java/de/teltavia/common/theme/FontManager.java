package de.teltavia.common.theme;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader.FreeTypeFontLoaderParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Generates bitmap fonts from the theme's TTF/OTF properties through the asset manager.
 * A font is generated at ThemeProperty.extraSize (design pixel size) times the theme scale, so it
 * has to be generated again whenever the scale changes. Each pixel size is its own asset, named
 * like "themes/default/DejaVuSerif_24.ttf"; fontFileName points at the real file.
 */
public class FontManager {

	private AssetManager manager = null;
	private String themeDir = null;

	/**
	 * TTF properties per screen id, null = global
	 */
	private HashMap<Integer,List<ThemeProperty>> fonts = new HashMap<Integer,List<ThemeProperty>>();

	/**
	 * Asset name each property is queued under at the current scale
	 */
	private HashMap<ThemeProperty,String> assetNames = new HashMap<ThemeProperty,String>();

	private float scale = 0.0f;

	/**
	 * Set by loadTTF and rescale, update does the (un)loading once per frame
	 */
	private boolean dirty = false;

	public FontManager(AssetManager manager) {
		this.manager = manager;
	}

	/**
	 * @param themeDir directory of the theme files, ending with a separator
	 */
	public void init(String themeDir) {
		this.themeDir = themeDir;
	}

	/**
	 * Forget all fonts and unload the generated ones
	 */
	public void clear() {
		for(String name : new ArrayList<String>(assetNames.values())) {
			if(manager.contains(name))
				manager.unload(name);
		}
		assetNames.clear();
		fonts.clear();
		dirty = false;
	}

	/**
	 * Register a TTF property; it is generated in update once a scale is known
	 * @param screenId screen the font belongs to, null = global
	 * @param p
	 */
	public void loadTTF(Integer screenId, ThemeProperty p) {
		if(!fonts.containsKey(screenId))
			fonts.put(screenId, new ArrayList<ThemeProperty>());
		fonts.get(screenId).add(p);
		dirty = true;
	}

	/**
	 * New theme scale; fonts are generated again at the new pixel size in update
	 * @param scale
	 */
	public void rescale(float scale) {
		if(scale <= 0 || scale == this.scale)
			return;
		this.scale = scale;
		dirty = true;
	}

	/**
	 * Queue fonts of the current scale and unload the sizes no longer used. Called every frame,
	 * so several rescales within one frame generate the fonts only once.
	 * @param elapsed time since start (unused)
	 */
	public void update(float elapsed) {
		if(!dirty || scale <= 0)
			return;
		dirty = false;

		HashMap<ThemeProperty,String> names = new HashMap<ThemeProperty,String>();
		for(List<ThemeProperty> group : fonts.values()) {
			for(ThemeProperty p : group) {
				FreeTypeFontLoaderParameter params = new FreeTypeFontLoaderParameter();
				params.fontFileName = Theme.filename(p, themeDir);
				params.fontParameters.size = Math.round(p.extraSize * scale);
				// The loader is picked by suffix, so the size goes before the extension
				int dot = params.fontFileName.lastIndexOf('.');
				String name = params.fontFileName.substring(0, dot) + "_" + params.fontParameters.size
						+ params.fontFileName.substring(dot);
				names.put(p, name);
				if(!manager.contains(name))
					manager.load(name, BitmapFont.class, params);
			}
		}

		//** Old sizes are unloaded once, even if several properties shared them
		for(String old : new ArrayList<String>(assetNames.values())) {
			if(!names.containsValue(old) && manager.contains(old))
				manager.unload(old);
		}
		assetNames = names;
	}

	/**
	 * @param id screen id
	 * @return true if the global fonts and those of screen id are loaded at the current scale,
	 *         or if there are none
	 */
	public boolean isLoaded(Integer id) {
		return isLoaded(fonts.get(null)) && isLoaded(fonts.get(id));
	}

	private boolean isLoaded(List<ThemeProperty> group) {
		if(group == null)
			return true;
		if(dirty)
			return false;
		for(ThemeProperty p : group) {
			String name = assetNames.get(p);
			if(name == null || !manager.isLoaded(name))
				return false;
		}
		return true;
	}

	/**
	 * @param p TTF property
	 * @return font at the current scale, null while it is not loaded
	 */
	public BitmapFont getFont(ThemeProperty p) {
		String name = (p == null) ? null : assetNames.get(p);
		if(name == null || !manager.isLoaded(name))
			return null;
		return manager.get(name, BitmapFont.class);
	}
}
