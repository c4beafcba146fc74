/*
 * Persistent game and app state, written as JSON to a local file through libGDX. load() reads it
 * back and falls back to a fresh default state when the file is missing or cannot be parsed, and
 * save() overwrites the file with every public field. It also keeps the scoreboards as two-element
 * arrays behind getters and setters, the game counters, the display settings and a set of bit
 * flags in fuse.
 */
package de.teltavia.lskat.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;

import de.teltavia.common.model.BaseWorldState;
import de.teltavia.common.util.Rnd;
import de.teltavia.lskat.Config;
import de.teltavia.lskat.model.state.GamePhase;
import de.teltavia.lskat.model.state.InputType;

import java.util.Arrays;
import java.util.Random;

public class WorldState extends BaseWorldState {

	// get game deck
	public Deck initialDeck;

	public Board board;

	// new game counter
	public int gameCounter;

	public int currentPlayer;

	// unique id
	public String uuid;

	// move number (which move)
	public int move;

	// type of the player
	public InputType[] inputType;

	/**
	 * Bit flags read by fuse(i); only bits 0 to 59 are ever consulted.
	 */
	public long fuse;

	public int disclaimerShownCnt;

	public boolean forceSD;

	public boolean useZoom;

	public float zoomFactor;

	public int hiddenScroll;

	/**
	 * Trump color or Grand. Null means undefined.
	 */
	public Suite trump;
	

	public GamePhase phase;

	// player who starts
	public int startPlayer; 
	
	public int startnowPlayer;
	

	// wins and losses of humans against the AI
	public int[] scoreHumanAI;

	// scores of human vs. human games
	public int[] scoreHumans;

	// scores of AI players
	public int[] scoreAIs;

	public boolean disclaimerApproved;

	public boolean queryDone;

	public int disclaimerCnt;

	public int logCnt;

	public String logVersion;

	// level of the ai
	public int aiLevel;

	// total number of games
	public int humanAiGameCnt;
	public int humanHumanGameCnt;

	public WorldState() {
		gameCounter = 0;
		fuse = 0;
		disclaimerShownCnt = 0;
		forceSD = false;
		useZoom = false;
		zoomFactor = 0.75f;
		hiddenScroll = 0;
		trump = null;
		phase = GamePhase.NOP;
		startPlayer = 0;
		startnowPlayer = 0;
		board = new Board();
		scoreHumans = new int[2];
		scoreAIs = new int[2];
		scoreHumanAI = new int[2];
		// By default player 0 is controlled by a human and player 1 by the AI.
		inputType = new InputType[] { InputType.PLAYER, InputType.AI };
		disclaimerApproved = false;
		queryDone = false;
		disclaimerCnt = 0;
		logCnt = 0;
		aiLevel = 0;
		logVersion = "";
		disclaimerShownCnt = 0;
		humanAiGameCnt = 0;
		humanHumanGameCnt = 0;
		useZoom = false;
	}

	public static void debugDelete() {
		FileHandle fileHandle = Gdx.files.local(Config.SAVE_FILE);
		fileHandle.exists();
	}

	public static WorldState load() {
		FileHandle fileHandle = Gdx.files.local(Config.SAVE_FILE);
		String save;
		if (fileHandle.exists()) {
			save = fileHandle.readString();
			Gdx.app.debug("WorldState", "Loaded file " + fileHandle.name());
			Json json = new Json();
			try {
				// Any exception while parsing, such as a save whose layout no longer fits this
				// class, is logged and answered with a new default state, so the stored progress
				// is not used.
				return json.fromJson(WorldState.class, save);
			} catch (Exception e) {
				Gdx.app.error("WorldState",
						"Incompatible save state. Creating new game in load()." + e.toString());
				return new WorldState();
			}

		} else {
			Gdx.app.debug("WorldState", "Creating new game in load().");
			return new WorldState();

		}
	}

	public void save() {
		// The false flag makes writeString replace the file instead of appending to it.
		String save = new Json().prettyPrint(this);
		FileHandle fileHandle = Gdx.files.local(Config.SAVE_FILE);
		fileHandle.writeString(save, false);
		Gdx.app.debug(this.getClass().getSimpleName(), "Wrote file " + fileHandle.name() + " sucess=" + fileHandle.exists());
	}

	/**
	 * Only the scoreboards and the two game counters are reset; gameCounter and the settings stay
	 * as they are.
	 */
	public void clearScore() {
		Arrays.fill(scoreHumanAI, 0);
		Arrays.fill(scoreHumans, 0);
		Arrays.fill(scoreAIs, 0);
		humanAiGameCnt = 0;
		humanHumanGameCnt = 0;
	}

	// games played, human vs. human
	public int getGameCntHumanVSHuman() {
		return humanHumanGameCnt;
	}

	public void setGameCntHumanVSHuman(final int humanHumanGameCnt) {
		this.humanHumanGameCnt = humanHumanGameCnt;
	}

	// games played, humans vs ai
	public int getGameCntHumanVSAI() {
		return humanAiGameCnt;
	}

	public void setGameCntHumanVSAI(final int humanAiGameCnt) {
		this.humanAiGameCnt = humanAiGameCnt;
	}

	// scores of human VS AI
	public int getScoreHumanVSAIWon() {
		return scoreHumanAI[0];
	}

	public int getScoreHumanVSAILoss() {
		return scoreHumanAI[1];
	}

	// human vs. human
	public int getScoreHumanPlayer0() {
		return scoreHumans[0];
	}

	public int getScoreHumanPlayer1() {
		return scoreHumans[1];
	}

	public int getScoreAIPlayer0() {
		return scoreAIs[0];
	}

	public int getScoreAIPlayer1() {
		return scoreAIs[1];
	}

	public void setScoreHumanVSAIWon(final int v) {
		this.scoreHumanAI[0] = v;
	}

	public void setScoreHumanVSAILoss(final int v) {
		this.scoreHumanAI[1] = v;
	}

	public void setScoreHumanPlayer0(final int v) {
		this.scoreHumans[0] = v;
	}

	public void setScoreHumanPlayer1(final int v) {
		this.scoreHumans[1] = v;
	}

	public void setScoreAIPlayer0(final int v) {
		this.scoreAIs[0] = v;
	}

	public void setScoreAIPlayer1(final int v) {
		this.scoreAIs[1] = v;
	}

	public void debugScore() {
		Gdx.app.error(this.getClass().getSimpleName(), "WARNING: Creating fake score");
		Random rnd = Rnd.instance().rnd();
		for (int i = 0; i < 2; i++) {
			// Each value lies between 0 and 99999, since nextInt excludes its bound.
			scoreHumans[i] = rnd.nextInt(100000);
			scoreAIs[i] = rnd.nextInt(100000);
			scoreHumanAI[i] = rnd.nextInt(100000);
			System.out.println("Score[" + i + "]=" + scoreHumans[i] + " " + scoreHumanAI[i] + " " + scoreAIs[i]);
		}
		humanAiGameCnt = rnd.nextInt(100000);
		humanHumanGameCnt = rnd.nextInt(100000);
		System.out.println("SCoreCnt" + humanAiGameCnt + " " + humanHumanGameCnt);
		gameCounter = 20;
	}

	// checks bit i of the fuse flags
	public boolean fuse(final int i) {
		if ((i < 0) || (i >= 60)) {
			return false;
		}
		// The cast to long lets shifts above 31 reach the high bits; for example fuse = 5 (binary
		// 101) makes fuse(0) and fuse(2) true and fuse(1) false.
		if (((long)1 << i & fuse) != 0) {
			return true;
		}
		return false;
	}

}
