/*
 * Loads the neural networks once on a background thread and hands them out by game type and
 * player. it() creates the single instance lazily. Its constructor starts a thread that runs
 * run(), which loads every network and then sets isReady; until then every getter returns null.
 * isReady also becomes true when a file failed to load, so callers have to check isError as well.
 * Logging goes through Gdx.app when an application is running and to standard output otherwise.
 */
package de.teltavia.lskat.nn;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import de.teltavia.lskat.Config;
import de.teltavia.lskat.model.Suite;
import de.teltavia.nn.FloatNetwork;
import de.teltavia.nn.SBDoubleNetwork;

// load and hold the current networks
public class NNFactory implements Runnable {
    private static NNFactory instance;

    /**
     * Indexed by player 0 or 1; Grand games and colour games each have their own pair of networks.
     */
    private SBDoubleNetwork[] lsktDoubleColor5L;
    private SBDoubleNetwork[] lsktDoubleGrand5L;

    /**
     * Float versions of the 4-layer double networks, built at the end of load().
     */
    private FloatNetwork[] lsktFloatColor4L;
    private FloatNetwork[] lsktFloatGrand4L;

    private SBDoubleNetwork[] lsktDoubleColor4L;
    private SBDoubleNetwork[] lsktDoubleGrand4L;

    /**
     * volatile so that the loader thread's writes are seen by threads polling these flags.
     */
    private volatile boolean isReady = false;
    private volatile boolean isError = false;

    private NNFactory() {
        // Loading starts as soon as the instance exists, so the first it() returns before any
        // network is ready.
        Thread t = new Thread(this);
        t.start();
    }

    public static NNFactory it() {
        if (instance == null) {
            instance = new NNFactory();
        }
        return instance;
    }

    public boolean isReady() {
        return isReady;
    }

    public boolean isError() {
        return isError;
    }

    @Override
    public void run() {
        isReady = false;
        isError = false;
        if (Gdx.app == null) {
            System.out.println("Start loading networks...");
        } else {
            Gdx.app.debug(((Config) Config.instance()).TAG(), "Start loading networks...");
        }

        long startTime = System.currentTimeMillis();

        load();

        long endTime = System.currentTimeMillis();
        // Set once load() returns, whether or not every file loaded; failures show only through
        // isError.
        isReady = true;
        if (Gdx.app == null) {
            System.out.println("Loading networks done " + (endTime - startTime) + " ms");

        } else {
            Gdx.app.debug(((Config) Config.instance()).TAG(), "Loading networks done " + (endTime - startTime) + " ms");
        }
    }

    public SBDoubleNetwork doubleNetwork5L(Suite longest, int who) {
        if (!isReady) {
            return null;
        }
        // A Grand game gets the Grand network and every other suite the colour network; who picks
        // the player's network and must be 0 or 1.
        if (longest == Suite.Grand) {
            return lsktDoubleGrand5L[who];
        } else {
            return lsktDoubleColor5L[who];
        }
    }

    public SBDoubleNetwork doubleNetwork4L(Suite longest, int who) {
        if (!isReady) {
            return null;
        }
        if (longest == Suite.Grand) {
            return lsktDoubleGrand4L[who];
        } else {
            return lsktDoubleColor4L[who];
        }
    }

    public FloatNetwork floatNetwork4L(Suite longest, int who) {
        if (!isReady) {
            return null;
        }
        if (longest == Suite.Grand) {
            return lsktFloatGrand4L[who];
        } else {
            return lsktFloatColor4L[who];
        }
    }

    protected void load() {
        // The float networks are built from the 4-layer double networks, so those have to be read
        // first.
        lsktDoubleGrand5L = new SBDoubleNetwork[2];
        lsktDoubleColor5L = new SBDoubleNetwork[2];

        lsktDoubleGrand5L[0] = loadSBDoubleNetwork("nn/lskt_0GSMX_5layer.sb");
        lsktDoubleGrand5L[1] = loadSBDoubleNetwork("nn/lskt_1GSMX_5layer.sb");

        lsktDoubleColor5L[0] = loadSBDoubleNetwork("nn/lskt_0CSMX_5layer.sb");
        lsktDoubleColor5L[1] = loadSBDoubleNetwork("nn/lskt_1CSMX_5layer.sb");

        lsktDoubleGrand4L = new SBDoubleNetwork[2];
        lsktDoubleColor4L = new SBDoubleNetwork[2];

        lsktDoubleGrand4L[0] = loadSBDoubleNetwork("nn/lsktB_0GSMX_4layer.sb");
        lsktDoubleGrand4L[1] = loadSBDoubleNetwork("nn/lsktB_1GSMX_4layer.sb");

        lsktDoubleColor4L[0] = loadSBDoubleNetwork("nn/lsktB_0CSMX_4layer.sb");
        lsktDoubleColor4L[1] = loadSBDoubleNetwork("nn/lsktB_1CSMX_4layer.sb");


        lsktFloatGrand4L = new FloatNetwork[2];
        lsktFloatColor4L = new FloatNetwork[2];

        lsktFloatGrand4L[0] = new FloatNetwork(lsktDoubleGrand4L[0]);
        lsktFloatGrand4L[1] = new FloatNetwork(lsktDoubleGrand4L[1]);

        lsktFloatColor4L[0] = new FloatNetwork(lsktDoubleColor4L[0]);
        lsktFloatColor4L[1] = new FloatNetwork(lsktDoubleColor4L[1]);
    }



    public String path() {
        // Absolute filesystem path of the internal nn directory.
        return Gdx.files.internal("nn/").file().getAbsolutePath();
    }

    public SBDoubleNetwork loadSBDoubleNetwork(String file) {
        // Reads a network from an internal asset file through a 4096-byte buffered stream. A null
        // result sets isError. A GdxRuntimeException is logged with the resolved path, sets
        // isError and makes the method return null.
        String fullFileName = null;
        try {
            FileHandle fh = Gdx.files.internal(file);
            // Resolved before reading so that the error message can name the file.
            fullFileName = fh.file().getAbsolutePath();

            SBDoubleNetwork nn = SBDoubleNetwork.read(fh.read(4096));
            if (nn == null) {
                isError = true;
            }
            return nn;
        } catch (GdxRuntimeException e) {
            if (Gdx.app == null) {
                System.out.println("NN read error B " + fullFileName + ":" + e);

            } else {
                Gdx.app.error(((Config) Config.instance()).TAG(), "NN read error B " + fullFileName + ":" + e);
            }
            isError = true;
            return null;
        }
    }

}
