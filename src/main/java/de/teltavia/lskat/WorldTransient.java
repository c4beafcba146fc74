package de.teltavia.lskat;

import de.teltavia.lskat.model.Suite;

/**
 * Mutable debug and MCTS tuning settings.
 */
public class WorldTransient {

    /**
     * Every field here is static and non-final. One assignment changes the value for all code that
     * reads it.
     */
    static public boolean DEBUG_ERROR_A1 = false;

    static public Suite MCTS_TRUMP = null; // Force Trump for MCTS Tests, or no trump

    static public int MCTS_ERROR_DEPTH = 300;

    // Print probability tree level
    static public int MCTS_PRINT_TREE_LEVEL = -2;

    // Number of MCTS moves
    static public int MCTS_STAT_MOVES = 100;
    static public int MCTS_STAT_MOVES_PARALLEL = 1000;
    static public int MCTS_STAT_NN_PERCENT = 105;

    static public int MCTS_SHUFFLE_RUNS_VERYLOW = 5;
    static public int MCTS_SHUFFLE_RUNS_LOW = 5;
    static public int MCTS_SHUFFLE_RUNS = 5;

    static public int MCTS_MAX_COUNT = 25000;

    static public int MCTS_MIN_COUNT = 10000;

    // Duration in ms.
    static public int MCTS_SHUFFLE_DURATION = 1000 - 00;

    static public int H1 = 1;
    static public int H2 = 1;
    static public int H3 = 1;

    static public boolean MCTS_TEST2 = false;
    static public boolean MCTS_DEBUG2 = false;
    static public boolean MCTS_ERROR_TEST = false;
    // Dump detailed analysis/error traces to files
    static public boolean MCTS_ERROR_LOG = false;
    static public boolean DEBUG = false;
    static public boolean DEBUG_NO_ANALYSE = true;
    static public boolean DEBUG_PRINT_DATA = true;
    /**
     * Directory for MCTS debug output
     */
    static public String MCTS_DIR = "c:/tmp/";

    static public int touch1;

    static public int touch2;
}
