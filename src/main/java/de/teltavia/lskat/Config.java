package de.teltavia.lskat;

import com.badlogic.gdx.Application;

import de.teltavia.common.CommonConfig;
import de.teltavia.lskat.model.Suite;

/**
 * Application configuration. See CommonConfig for inherited properties.
 */
public class Config extends CommonConfig {
    /**
     * Overrides the common tag with a fixed string. Every build uses the same value.
     */
    public String TAG() {
        return "TeltaVia";
    }

    public static final String APPNAME = "lSkat";
    /**
     * Many DEBUG_ flags below are derived from this flag. With true, the fast welcome, freeze
     * welcome, fast HTTP, no load state, always download and allow HD flags are all off. With
     * true, DEBUG_NO_GOLD_BACK is on and DEBUG_PREPLAY_GAME is -1. Flipping this flag changes all
     * of them at once.
     */
    public static final boolean IS_GOOGLE = true;
    /**
     * Copied into ScreenStage.VERSION by the lSkatGame constructor. It is also written to the log
     * in create.
     */
    public static final String VERSION = "V1.100 (G)";

    static public final String SAVE_FILE = "save/lskat.save";

    // Log level of the application
    public static final int APP_LOG_LEVEL = Application.LOG_INFO;
    public static final int DEBUG_MAX_LOG_CNT = 50000;
    /**
     * Unlike most flags here this one is not final, so it can be switched while the app runs.
     */
    static public boolean DEBUG_PRINT = false;

    /**
     * When null, the device default locale is used. Any other value is passed to new Locale and
     * logged as a warning.
     */
    static final public String DEBUG_FORCE_LOCALE = null;

    static public final float CARD_DEAL_SPEED = 4000.0f;
    static public final boolean CARD_DEAL_CONST_SPEED = true;
    static public final float CARD_DEAL_DURA = 200;
    static public final float CARD_DEAL_DELAY = 100f;

    static public final float CARD_PLAY_SPEED = 2500f;
    static public final boolean CARD_PLAY_CONST_SPEED = true;
    static public final float CARD_PLAY_DURA = 750f;

    static public final float CARD_CLEAR_SPEED = 2500f;
    static public final boolean CARD_CLEAR_CONST_SPEED = true;
    static public final float CARD_CLEAR_DURA = 750f;

    static public final float CARD_TURN_DURA = 500f;
    static public final float CARD_SHRINK_DURA = 2000f;

    static public final float CARD_GAME_OVER_MOVE_DELAY = 50f;
    static public final float CARD_GAME_OVER_DURA = 5000f;

    static public final float GAME_OVER_DELAY_1 = 1000f;
    static public final float AI_GAME_OVER_DELAY = 10000f;

    // The Screen numbers
    static public final int ID_SCREEN_WELCOME = 1;
    /**
     * These ids are the keys for addScreen in lSkatGame. Theme.load gets the same list, 1, 2, 3
     * and 5. SCORE and EXTRA are not registered there.
     */
    static public final int ID_SCREEN_MENU = 2;
    static public final int ID_SCREEN_GAME = 3;
    static public final int ID_SCREEN_SCORE = 4;
    static public final int ID_SCREEN_HELP = 5;
    static public final int ID_SCREEN_EXTRA = 100;

    static public final boolean DEBUG_FORCE_MENU = true;
    static public final int DEBUG_START_SCREEN = -1;

    static public final boolean DEBUG_FAST_WELCOME = !IS_GOOGLE;

    static public final boolean DEBUG_NO_HTTP = true;
    static public final boolean DEBUG_FREEZE_WELCOME = !IS_GOOGLE; // freeze Welcome screen after delay
    static public final boolean DEBUG_AUTO_DISCLAIMER = true;  // show disclaimer even if not needed
    static public final boolean DEBUG_FAST_HTTP = !IS_GOOGLE;  // only for debugging
    static public final boolean DEBUG_NO_LOAD_STATE = !IS_GOOGLE;

    final static public int DEBUG_AWARD_DISPLAY = -1;  // Used for debugging. -1 = no, else show award
    final static public boolean DEBUG_SET_SCORE = false;        // Used for debugging. Show scores in history

    final static public boolean DEBUG_GUI = false;
    final static public boolean DEBUG_SHOW_STACK = false;
    final static public boolean DEBUG_NO_SAVE_STATE = false;    // do not save & load game
    final static public boolean DEBUG_NO_GOLD_BACK = IS_GOOGLE;     // non gold backs (debugging)
    final static public boolean DEBUG_FAST_PLAY = false;

    final static public int DEBUG_STARTPLAYER = -1;                  // Force start player position. Set to -1 for off
    // Preplay Game. Advance the game until this step. Set to -1 for off
    final static public int DEBUG_PREPLAY_GAME = IS_GOOGLE ? -1 : 9;

    final static public boolean DEBUG_FAST_GAME_OVER = false;  // Short delay for next game

    final static public boolean DEBUG_FAST_DEAL = false;        // Fast card dealing
    // Test cases: card numbers
    final static public int[] DEBUG_CARDS = null;

    final static public Suite DEBUG_TRUMP = null;                   // Set trump
    final static public String DEBUG_SCROLL_TEXT = null;            // scroll text
    final static public boolean DEBUG_ALWAYS_DOWNLOAD = !IS_GOOGLE;   // Always download resources
    final static public boolean DEBUG_ALLOW_HD = !IS_GOOGLE;        // Allow HD textures

    final static public float HAND_DELAY_1 = 5000f;
    final static public float HAND_GAME_CNT_1 = 4;
    final static public float HAND_DELAY_2 = 20000f;
    final static public float HAND_GAME_CNT_2 = 5;
    final static public float HAND_DELAY_3 = 60000f;

    final static public float MARK_DELAY_1 = 2500f;
    final static public float MARK_GAME_CNT_1 = 2;
    final static public float MARK_DELAY_2 = 12000f;
    final static public float MARK_GAME_CNT_2 = 5;
    final static public float MARK_DELAY_3 = 60000f;

    final static public float HAND_DELAY_GAME_OVER = 20000f;
    final static public float HAND_DELAY_ADVERT = 20000f;


    /**
     * A probability between 0 and 1. 0.33 means roughly one time in three.
     */
    final static public float SCROLL_PROBABILTY = 0.33f;

    /**
     * Show max 4 times on startup the disclaimer dialog (if OK and Cancel is used)
     */
    final static public int FLOW_MAX_DISCLAIMER_SHOW = 4;

    // Welcome screen timings

    // welcome screen automatically restarts after 5 sec
    final static public float WELCOME_DELAY_RESTART = 5000f;

    // Welcome screen scaling
    final static public float WELCOME_SCALE_DURA = 750f;
    final static public float WELCOME_CARD_SPEED_SLOW = 1500f;
    final static public float WELCOME_CARD_SPEED_FAST = 3500f;
    final static public float WELCOME_CARD_DELAY_SLOW = 150f;
    final static public float WELCOME_CARD_DELAY_FAST = 100f;
    final static public float WELCOME_CARD_DELAY_VERY_FAST = 60f;  // fast start

    // Time before ai makes its move
    final static public float AI_MOVE_DELAY = 800f;

    @Override
    public int RANDOM_SEED() {
        return 0;
    }

    final static public int AI_MOVE_MCTS_DURA=750;


    @Override
    public boolean DEBUG_THEME() {
        return true;
    }
    /**
     * This override is a separate member from the static DEBUG_GUI field above. Changing one does
     * not change the other.
     */
    @Override
    public boolean DEBUG_GUI() {
        return false;
    }
    @Override
    public boolean DEBUG_GUI_BACK() {
        return false;
    }

}
