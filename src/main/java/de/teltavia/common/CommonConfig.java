/*
 * Holds program-wide settings as instance methods that return fixed defaults, so a subclass can
 * override any of them. Callers reach the active settings through the static instance method,
 * which works only after init has stored an object.
 */
package de.teltavia.common;

import com.badlogic.gdx.Gdx;

/**
 * Common configuration options.
 */
public class CommonConfig {

	/**
	 * Set only by init. If init was never called, instance logs an error and still returns null.
	 */
	static private CommonConfig singleton;

    public int secret() {
        return 0;
    }

    public int RANDOM_SEED() {
        return 0;
    }
    public boolean RANDOM_DEBUG_ENABLED() {
        // Derived from the seed: any nonzero seed turns random debugging on, so with the default
        // seed of 0 it stays off.
        return RANDOM_SEED() != 0;
    }
    public boolean RANDOM_USE_XS128() {
        return true;
    }

    public boolean DEBUG_ASSET_LOAD() {
        return false;
    }
    public boolean DEBUG_THEME() {return false;}
    public boolean DEBUG_GUI() {
        return false;
    }
    public boolean DEBUG_GUI_BACK() {
        return false;
    }
    public boolean DEBUG_NO_LOAD_ADVERT() {
        return false;
    }
    public boolean DEBUG_NO_SAVE_ADVERT() {
        return false;
    }

    public String ADVERT_DIR() {return "extra";}
    public String LEVEL_DIR() {return "level";}
    public String THEME_BASE_DIR() {return "themes";}
    public String DEFAULT_THEME() {return "default";}
    public String THEME_ADDON_DIR() {return "addon";}

    public static String GDXVERSION = "1.10.0";

    public static CommonConfig instance() {
        if(singleton == null) {
            Gdx.app.error("CommonConfig", "Configuration class not set. Program error");
        }
        return singleton;
    }

    /**
     * Replaces any object stored earlier; passing a subclass is how the defaults above get
     * overridden.
     */
    public static void init(CommonConfig C) {
        singleton = C;
    }
}
