/*
 * Builds and runs the main menu: a libGDX scene2d stage of title, decoration, symbol-button,
 * score-digit, scrolling-text, award and hand actors, driven by a State<MenuStateEnum> machine.
 * Button presses arrive in buttonChanged, which either switches the menu state or writes player
 * settings (input type, start player, AI level) into the shared WorldState. transition()
 * dispatches on the new state and execute() on the current one; the machine gets this screen as
 * its notify target in enter() and drops it in hide(). Each update ticks the machine, then syncs
 * the buttons, score digits and player toggles from WorldState before the stage acts. Leaving
 * stores a target id in nextScreen, and the LEAVE transition hands it to game.setScreen.
 */
package de.teltavia.lskat.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import de.teltavia.common.CommonConfig;
import de.teltavia.common.actors.DigitsUtil;
import de.teltavia.common.actors.SymbolSActor;
import de.teltavia.common.actors.TextScrollActor;
import de.teltavia.common.actors.TextureSActor;
import de.teltavia.common.actors.interfaces.ButtonInterface;
import de.teltavia.common.actors.interfaces.TouchInterface;
import de.teltavia.common.game.AdvancedGame;
import de.teltavia.common.model.State;
import de.teltavia.common.model.StateInterface;
import de.teltavia.common.screen.ScreenStage;
import de.teltavia.common.util.Rnd;
import de.teltavia.lskat.Config;
import de.teltavia.lskat.model.WorldState;
import de.teltavia.lskat.model.state.GamePhase;
import de.teltavia.lskat.model.state.InputType;
import de.teltavia.lskat.screen.state.MenuStateEnum;

import java.util.Random;

public class MenuScreen extends ScreenStage implements StateInterface<MenuStateEnum>, ButtonInterface, TouchInterface {

	/**
	 * Pointer id given to the scroll text actor's touch interface; drag() and dragged() compare
	 * against it to tell scroll drags from other touches.
	 */
	private static final int TOUCH_ID_SCROLL = 1000;
	/**
	 * Time that must pass, measured by differences of time(), between two decrements of the fake
	 * scores in state_QUERY_TRASH.
	 */
	private static final float FAKE_TIME_DELAY = 50;
	/**
	 * Slots in decoActor; create() fills all five and adds them to menuGroup in this order.
	 */
	private static final int DECO_BACK_YELLOW = 0;
	private static final int DECO_BACK_RED = 1;
	private static final int DECO_BACK_SCORE = 2;
	private static final int DECO_BALL_YELLOW = 3;
	private static final int DECO_BALL_RED = 4;
	
	/**
	 * Slots in symbolActor, also passed to each SymbolSActor as its button id and switched on in
	 * buttonChanged. SYMBOL_AMOUNT sizes the array; create() fills every slot below it before
	 * looping over all of them.
	 */
	private static final int SYMBOL_HELP = 0;
	private static final int SYMBOL_PLAY = 1;
	private static final int SYMBOL_CONTINUE = 2;
	private static final int SYMBOL_TRASH = 3;
	private static final int SYMBOL_EXIT = 4;
	private static final int SYMBOL_HUMAN_YELLOW = 5;
	private static final int SYMBOL_AI_YELLOW = 6;
	private static final int SYMBOL_HUMAN_RED = 7;
	private static final int SYMBOL_AI_RED = 8;
	private static final int SYMBOL_GO_YELLOW = 9;
	private static final int SYMBOL_GO_RED = 10;
	private static final int SYMBOL_PLAY_OK = 11;
	private static final int SYMBOL_PLAY_CANCEL = 12;
	private static final int SYMBOL_TRASH_OK = 13;
	private static final int SYMBOL_TRASH_CANCEL = 14;
	private static final int SYMBOL_GOOGLE = 15;
	private static final int SYMBOL_AI_LEVEL = 16;
	private static final int SYMBOL_AMOUNT = 17;
	
	/**
	 * Digits per score field. It sets the field offsets 0, 5, ... 25 used in updateScore and the
	 * 99999 clamp in updateScoreField.
	 */
	private static final int SCORE_DIGITS = 5;
	
	
	private Group menuGroup;
	private Group topGroup;
	private boolean displayScroll;
	/**
	 * Set when the scroll text is dragged onto the trash symbol.
	 */
	private boolean hideScroll;
	/**
	 * When true, updateScore shows the counting-down fake values instead of the stored scores. It
	 * is switched on by QUERY_TRASH and off by trash cancel or confirm.
	 */
	private boolean useFakeScore;
	private TextureSActor titleActor;
	private TextureSActor[] decoActor;
	private TextureSActor[] scoredigitActor;
	private SymbolSActor[] symbolActor;
	private TextureSActor[] handActor;
	private TextureSActor awardActor;
	private TextScrollActor scrollTextActor;

	private State<MenuStateEnum> screenState;
	/**
	 * Target screen id written by the GO_* transitions and consumed, then reset to -1, by
	 * transition_LEAVE.
	 */
	private int nextScreen = -1;
	/**
	 * Reused by dragged() for the overlap test, so that no rectangles are allocated per drag.
	 */
	private Rectangle r1;
	private Rectangle r2;
	
	/**
	 * Fake scores shown while the trash confirmation is open; fakePreviousTime is the time of
	 * their last decrement.
	 */
	private int[] fakeScoreHumans;
	private int[] fakeScoreHumanAI;
	private float fakePreviousTime;

	
	public MenuScreen(AdvancedGame game) {
		super(game);
		screenState = null;
		useFakeScore = false;
		r1 = new Rectangle();
		r2 = new Rectangle();
	}

	@Override
	public void create() {
		super.create();
		
		WorldState state = (WorldState) game.getWorldState();
		
		// Draws one value from the shared generator and discards it, advancing its sequence by
		// one.
		Rnd.instance().rnd().nextFloat();
		hideScroll = false;
		displayScroll = false;
		
		// topGroup holds menuGroup, the title and the hand, and receives keyboard focus further
		// down so that its key listener fires.
		topGroup = new Group();
		stage.addActor(topGroup);

		menuGroup = new Group();
		topGroup.addActor(menuGroup);
		
		titleActor = new TextureSActor(this, "title");
		topGroup.addActor(titleActor);
		
		decoActor = new TextureSActor[5];
		decoActor[DECO_BACK_YELLOW] = new TextureSActor(this, "back_yellow(menu)");
		decoActor[DECO_BACK_RED] = new TextureSActor(this, "back_red(menu)");
		decoActor[DECO_BACK_SCORE] = new TextureSActor(this, "score_back(menu)");
		decoActor[DECO_BALL_YELLOW] = new TextureSActor(this, "deco_ball_yellow(menu)", 0);
		decoActor[DECO_BALL_RED] = new TextureSActor(this, "deco_ball_red(menu)", 1);
		
		for (int i=0; i<decoActor.length; i++) {
			menuGroup.addActor(decoActor[i]);
		}
		
		symbolActor = new SymbolSActor[SYMBOL_AMOUNT];
		symbolActor[SYMBOL_HELP] = new SymbolSActor(this, "symbolHelp(menu)", "128", SYMBOL_HELP, false);
		symbolActor[SYMBOL_PLAY] = new SymbolSActor(this, "symbolPlay(menu)", "128", SYMBOL_PLAY, false);
		symbolActor[SYMBOL_CONTINUE] = new SymbolSActor(this, "symbolContinue(menu)", "128", SYMBOL_CONTINUE, false);
		symbolActor[SYMBOL_TRASH] = new SymbolSActor(this, "symbolTrash(menu)", "128", SYMBOL_TRASH, false);
		symbolActor[SYMBOL_EXIT] = new SymbolSActor(this, "symbolExit(menu)", "128", SYMBOL_EXIT, false);
		symbolActor[SYMBOL_PLAY_OK] = new SymbolSActor(this, "queryPlayOk(menu)", "128", SYMBOL_PLAY_OK, false);
		symbolActor[SYMBOL_PLAY_CANCEL] = new SymbolSActor(this, "queryPlayCancel(menu)", "128", SYMBOL_PLAY_CANCEL, false);
		symbolActor[SYMBOL_TRASH_OK] = new SymbolSActor(this, "queryTrashOk(menu)", "128", SYMBOL_TRASH_OK, false);
		symbolActor[SYMBOL_TRASH_CANCEL] = new SymbolSActor(this, "queryTrashCancel(menu)", "128", SYMBOL_TRASH_CANCEL, false);
		symbolActor[SYMBOL_GOOGLE] = new SymbolSActor(this, "symbolGoogle(menu)", "128", SYMBOL_GOOGLE, false);
		// The confirmation pairs and the Google symbol start hidden, matching what transition_INIT
		// sets later.
		symbolActor[SYMBOL_GOOGLE].setVisible(false);
		symbolActor[SYMBOL_PLAY_OK].setVisible(false);
		symbolActor[SYMBOL_PLAY_CANCEL].setVisible(false);
		symbolActor[SYMBOL_TRASH_OK].setVisible(false);
		symbolActor[SYMBOL_TRASH_CANCEL].setVisible(false);		
		symbolActor[SYMBOL_HUMAN_YELLOW] = new SymbolSActor(this, "symbolHumanYellow(menu)", SYMBOL_HUMAN_YELLOW, true);
		symbolActor[SYMBOL_HUMAN_YELLOW].addChild("iconHumanYellow(menu)");
		symbolActor[SYMBOL_HUMAN_YELLOW].addChild("decoHumanYellow(menu)");
		symbolActor[SYMBOL_AI_YELLOW] = new SymbolSActor(this, "symbolAIYellow(menu)", SYMBOL_AI_YELLOW, true);
		symbolActor[SYMBOL_AI_YELLOW].addChild("iconAIYellow(menu)");
		symbolActor[SYMBOL_AI_YELLOW].addChild("decoAIYellow(menu)");
		symbolActor[SYMBOL_HUMAN_RED] = new SymbolSActor(this, "symbolHumanRed(menu)", SYMBOL_HUMAN_RED, true);
		symbolActor[SYMBOL_HUMAN_RED].addChild("iconHumanRed(menu)");
		symbolActor[SYMBOL_HUMAN_RED].addChild("decoHumanRed(menu)");
		symbolActor[SYMBOL_AI_RED] = new SymbolSActor(this, "symbolAIRed(menu)", SYMBOL_AI_RED, true);
		symbolActor[SYMBOL_AI_RED].addChild("iconAIRed(menu)");
		symbolActor[SYMBOL_AI_RED].addChild("decoAIRed(menu)");
		symbolActor[SYMBOL_GO_YELLOW] = new SymbolSActor(this, "symbolGoYellow(menu)", SYMBOL_GO_YELLOW, true);
		symbolActor[SYMBOL_GO_YELLOW].addChild("iconGoYellow(menu)");
		symbolActor[SYMBOL_GO_RED] = new SymbolSActor(this, "symbolGoRed(menu)", SYMBOL_GO_RED, true);
		symbolActor[SYMBOL_GO_RED].addChild("iconGoRed(menu)");
		symbolActor[SYMBOL_AI_LEVEL] = new SymbolSActor(this, "symbolAILevel(menu)", SYMBOL_AI_LEVEL, false);
		symbolActor[SYMBOL_AI_LEVEL].addChild("iconAILevel(menu)");
		symbolActor[SYMBOL_AI_LEVEL].addChild("iconAIStar(menu)");
		// The star child is indexed by the stored AI level; updateButton refreshes it on every
		// update.
		symbolActor[SYMBOL_AI_LEVEL].setIndex(2, state.aiLevel);
		

		// Every slot from 0 to SYMBOL_AMOUNT-1 is filled above; an empty slot would make this loop
		// throw.
		for (int i=0; i<symbolActor.length; i++) {
			menuGroup.addActor(symbolActor[i]);
			symbolActor[i].setButtonListener(this);
			symbolActor[i].setEnabled(true);
		}
		
		// two halves (human, ai) with three score fields of SCORE_DIGITS digits each
		scoredigitActor = new TextureSActor[3*2*SCORE_DIGITS];
		// Each field has SCORE_DIGITS actors. For example, i=17 gives i/5=3, so half=1
		// ("large_number_ai_" texture), game=0 and digit n=2.
		for (int i=0; i<scoredigitActor.length; i++) {
			int half = (i/SCORE_DIGITS)/3;
			int game = (i/SCORE_DIGITS)%3;
			int n = i%SCORE_DIGITS;
			if (half == 0) {
				scoredigitActor[i] = new TextureSActor(this, "large_number_human_" + game);
			} else {
				scoredigitActor[i] = new TextureSActor(this, "large_number_ai_" + game);
			}
			// Offsets each actor by its digit position n within its field.
			scoredigitActor[i].setShift(n, 0.0f);
			scoredigitActor[i].setVisible(false);
			menuGroup.addActor(scoredigitActor[i]);
		}
		
		scrollTextActor = new TextScrollActor(this, "infoFrame(menu)", "infoFont(menu)");
		scrollTextActor.setVisible(false);
		// Drags on the scroll text come back through drag()/dragged() with TOUCH_ID_SCROLL as the
		// pointer.
		scrollTextActor.setTouchInterface(this, true, TOUCH_ID_SCROLL);
		menuGroup.addActor(scrollTextActor);
		
		awardActor = new TextureSActor(this, "award0(menu)");
		menuGroup.addActor(awardActor);
		awardActor.setVisible(false);
		
		handActor = new TextureSActor[1];
		for (int i=0; i<handActor.length; i++) {
			handActor[i] = new TextureSActor(this, "hand(menu)_" + i);
			topGroup.addActor(handActor[i]);
			handActor[i].setVisible(false);
		}

		if (CommonConfig.instance().DEBUG_GUI()) {
			stage().setDebugAll(true);
			stage().setDebugUnderMouse(true);
			topGroup().setDebug(true, true);
		}
		
		// The BACK key exits the app. Returning true marks every key event as handled by this
		// listener, not only BACK.
		topGroup.addListener(new InputListener () {
			
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				if (keycode == Keys.BACK) {
					Gdx.app.exit();
				}
				return true;
			}
			
		});
		// Without keyboard focus on topGroup, the listener above would receive no keyDown events.
		stage.setKeyboardFocus(topGroup);
		
		// The machine starts at NOP with no notify target; enter() later registers this screen and
		// moves it to INIT.
		screenState = new State<MenuStateEnum>();
		screenState.set(MenuStateEnum.NOP);
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
	}

	@Override
	public void show() {
		super.show();
	}
	
	/**
	 * Turns off catching of the back key, then registers this screen for notifications before the
	 * switch to INIT, so that the INIT change can reach transition().
	 */
	private void enter() {
		Gdx.input.setCatchBackKey(false);
		screenState.setNotify(this);
		screenState.set(MenuStateEnum.INIT);
	}

	@Override
	public void hide() {
		// Detaches this screen from the state machine before the base class hides it.
		screenState.setNotify(null);
		super.hide();
	}
	
	private void leave() {
		
	}

	@Override
	public void pause() {
		super.pause();
		leave();
	}

	@Override
	public void resume() {
		super.resume();
		// Resets to NOP first so that enter() sets INIT as a real change, even if the state
		// already was INIT.
		screenState.set(MenuStateEnum.NOP);
		enter();
	}

	@Override
	protected void gui(SpriteBatch batch, float delta) {
		// The scroll text is drawn in the GUI pass at full alpha, separately from the stage.
		scrollTextActor.drawGUI(batch, 1.0f);
	}

	@Override
	protected void gfx(float delta) {
	}

	@Override
	protected void update(float time, float delta) {
		// The state tick comes first so that the syncs below and stage.act see this update's
		// state.
		screenState.update(time);
		updateButton();
		updateScore();
		updatePlayerConfig();
		stage.act(delta);
	}
	
	/**
	 * Clears the stored score and saves it, drops the fake display, then returns to the plain
	 * menu.
	 */
	private void transition_GO_TRASH() {
		WorldState state = (WorldState) game.getWorldState();
		state.clearScore();
		state.save();
		useFakeScore = false;
		screenState.set(MenuStateEnum.INIT);
	}
	
	private void transition_GO_PLAY() {
		WorldState state = (WorldState) game.getWorldState();
		// Marks the world as a new game before leaving, so the game screen gets phase NEW_GAME.
		state.phase = GamePhase.NEW_GAME;
		nextScreen = Config.ID_SCREEN_GAME;
		screenState.set(MenuStateEnum.LEAVE);
	}
	
	private void transition_GO_CONTINUE() {
		nextScreen = Config.ID_SCREEN_GAME;
		screenState.set(MenuStateEnum.LEAVE);
	}
	
	private void transition_GO_HELP() {
		nextScreen = Config.ID_SCREEN_HELP;
		screenState.set(MenuStateEnum.LEAVE);
	}
	
	/**
	 * Leads to the help screen, the same target as GO_HELP.
	 */
	private void transition_GO_ADVERT() {
		nextScreen = Config.ID_SCREEN_HELP;
		screenState.set(MenuStateEnum.LEAVE);
	}	
	
	private void transition_LEAVE() {
		// Switches to the stored target, then resets nextScreen to -1 until the next GO_*
		// transition.
		game.setScreen(nextScreen);
		nextScreen = -1;
	}
	
	/**
	 * Restores the five main buttons as visible and enabled and hides both confirmation pairs.
	 * updateButton then overrides the enabled flag of Continue on every update according to the
	 * phase.
	 */
	private void transition_INIT() {
		symbolActor[SYMBOL_HELP].setVisible(true);
		symbolActor[SYMBOL_PLAY].setVisible(true);
		symbolActor[SYMBOL_CONTINUE].setVisible(true);
		symbolActor[SYMBOL_TRASH].setVisible(true);
		symbolActor[SYMBOL_EXIT].setVisible(true);
		symbolActor[SYMBOL_GOOGLE].setVisible(false);
		symbolActor[SYMBOL_PLAY_OK].setVisible(false);
		symbolActor[SYMBOL_PLAY_CANCEL].setVisible(false);
		symbolActor[SYMBOL_TRASH_OK].setVisible(false);
		symbolActor[SYMBOL_TRASH_CANCEL].setVisible(false);
		symbolActor[SYMBOL_HELP].setEnabled(true);
		symbolActor[SYMBOL_PLAY].setEnabled(true);
		symbolActor[SYMBOL_CONTINUE].setEnabled(true);
		symbolActor[SYMBOL_TRASH].setEnabled(true);
		symbolActor[SYMBOL_EXIT].setEnabled(true);
		symbolActor[SYMBOL_GOOGLE].setEnabled(true);
	}
	
	private void state_INIT() {
		WorldState state = (WorldState) game.getWorldState();
		// Forces the AI level into 1..3; for example a stored 0 or 7 becomes 3.
		if (state.aiLevel < 1 || state.aiLevel > 3) {
			state.aiLevel = 3;
		}
		
		// Thresholds are checked from highest down; for example gameCounter 750 gives rank 1 and
		// 99 gives -1, which leaves the award as it was.
		int rank = -1;
		if (state.gameCounter >= 1000) {
			rank = 0;
		} else if (state.gameCounter >= 500) {
			rank = 1;
		} else if (state.gameCounter >= 100) {
			rank = 2;
		}
		if (rank >= 0) {
			awardActor.setVisible(true);
			awardActor.setIndex(rank);
		}
	}
	
	private void transition_QUERY_PLAY() {
		// The main buttons stay visible but disabled while the OK/Cancel pair for replacing the
		// game is shown.
		symbolActor[SYMBOL_HELP].setEnabled(false);
		symbolActor[SYMBOL_PLAY].setEnabled(false);
		symbolActor[SYMBOL_CONTINUE].setEnabled(false);
		symbolActor[SYMBOL_TRASH].setEnabled(false);
		symbolActor[SYMBOL_EXIT].setEnabled(false);	
		symbolActor[SYMBOL_GOOGLE].setEnabled(false);
		symbolActor[SYMBOL_GOOGLE].setVisible(false);
		symbolActor[SYMBOL_PLAY_OK].setVisible(true);
		symbolActor[SYMBOL_PLAY_CANCEL].setVisible(true);
		symbolActor[SYMBOL_TRASH_OK].setVisible(false);
		symbolActor[SYMBOL_TRASH_CANCEL].setVisible(false);		
	}
	
	private void transition_QUERY_TRASH() {
		symbolActor[SYMBOL_HELP].setEnabled(false);
		symbolActor[SYMBOL_PLAY].setEnabled(false);
		symbolActor[SYMBOL_CONTINUE].setEnabled(false);
		symbolActor[SYMBOL_TRASH].setEnabled(false);
		symbolActor[SYMBOL_EXIT].setEnabled(false);	
		symbolActor[SYMBOL_GOOGLE].setEnabled(false);
		symbolActor[SYMBOL_GOOGLE].setVisible(false);
		symbolActor[SYMBOL_PLAY_OK].setVisible(false);
		symbolActor[SYMBOL_PLAY_CANCEL].setVisible(false);
		symbolActor[SYMBOL_TRASH_OK].setVisible(true);
		symbolActor[SYMBOL_TRASH_CANCEL].setVisible(true);
		// Each fake score starts at 100 + nextInt(100), so between 100 and 199; the countdown
		// starts from the current time.
		useFakeScore = true;
		Random rnd = Rnd.instance().rnd();
		fakeScoreHumans = new int[3];
		fakeScoreHumanAI = new int[3];
		for (int i=0; i<fakeScoreHumans.length; i++) {
			fakeScoreHumans[i] = 100 + rnd.nextInt(100); 
		}
		for (int i=0; i<fakeScoreHumanAI.length; i++) {
			fakeScoreHumanAI[i] = 100 + rnd.nextInt(100); 
		}
		fakePreviousTime = time();
	}

	@Override
	public void transition(MenuStateEnum oldState, MenuStateEnum newState) {
		// newState is a single value, so at most one branch runs; NOP and any other unlisted state
		// do nothing here.
		if (newState == MenuStateEnum.INIT) {
			transition_INIT();
		}
		if (newState == MenuStateEnum.GO_PLAY) {
			transition_GO_PLAY();
		}
		if (newState == MenuStateEnum.GO_ADVERT) {
			transition_GO_ADVERT();
		}
		if (newState == MenuStateEnum.GO_CONTINUE) {
			transition_GO_CONTINUE();
		}
		if (newState == MenuStateEnum.GO_HELP) {
			transition_GO_HELP();
		}
		if (newState == MenuStateEnum.GO_TRASH) {
			transition_GO_TRASH();
		}
		if (newState == MenuStateEnum.QUERY_PLAY) {
			transition_QUERY_PLAY();
		}
		if (newState == MenuStateEnum.QUERY_TRASH) {
			transition_QUERY_TRASH();
		}
		if (newState == MenuStateEnum.LEAVE) {
			transition_LEAVE();
		}
	}
	
	private void state_QUERY_TRASH() {
		// Once more than FAKE_TIME_DELAY has passed, each fake score drops by one and stops at 0;
		// a start of 150 reaches 0 after 150 such steps.
		if (time() - fakePreviousTime > FAKE_TIME_DELAY) {
			for (int i=0; i<fakeScoreHumans.length; i++) {
				if (fakeScoreHumans[i] > 0) {
					fakeScoreHumans[i] --;
				}
			}
			for (int i=0; i<fakeScoreHumanAI.length; i++) {
				if (fakeScoreHumanAI[i] > 0) {
					fakeScoreHumanAI[i]--;
				}
			}
			fakePreviousTime = time();
		}
	}

	@Override
	public void execute(MenuStateEnum state) {
		// Runs on every update: QUERY_TRASH advances the countdown, and INIT reapplies the
		// AI-level clamp and the award.
		if (state == MenuStateEnum.QUERY_TRASH) {
			state_QUERY_TRASH();
		}
		if (state == MenuStateEnum.INIT) {
			state_INIT();
		}
	}

	@Override
	public void buttonChanged(int button, boolean state, int pointer) {
		// button is one of the SYMBOL_ ids; state and pointer are not used.
		WorldState world = (WorldState) game.getWorldState();
		switch (button) {
		case SYMBOL_HELP:
			screenState.set(MenuStateEnum.GO_HELP);
			break;

		case SYMBOL_PLAY:
			world.board.getWonSize(0);
			world.board.getWonSize(1);
			// In phase NEW_GAME, Play leaves at once; in any other phase QUERY_PLAY first asks for
			// confirmation.
			if (world.phase == GamePhase.NEW_GAME) {
				screenState.set(MenuStateEnum.GO_PLAY);
			} else {
				screenState.set(MenuStateEnum.QUERY_PLAY);
			}
			break;
			
		case SYMBOL_CONTINUE:
			screenState.set(MenuStateEnum.GO_CONTINUE);
			break;
			
		case SYMBOL_TRASH:
			screenState.set(MenuStateEnum.QUERY_TRASH);
			break;
			
		case SYMBOL_EXIT:
			Gdx.app.exit();
			break;
			
		case SYMBOL_HUMAN_YELLOW:
			// Slot 0 of inputType and startPlayer 0 belong to the yellow side, slot 1 and
			// startPlayer 1 to the red side; updatePlayerConfig mirrors them back onto the
			// toggles.
			world.inputType[0] = InputType.PLAYER; 
			break;
			
		case SYMBOL_AI_YELLOW:
			world.inputType[0] = InputType.AI; 
			break;
			
		case SYMBOL_HUMAN_RED:
			world.inputType[1] = InputType.PLAYER; 
			break;
			
		case SYMBOL_AI_RED:
			world.inputType[1] = InputType.AI; 
			break;
			
		case SYMBOL_GO_YELLOW:
			world.startPlayer = 0;
			break;
			
		case SYMBOL_GO_RED:
			world.startPlayer = 1;
			break;
			
		case SYMBOL_PLAY_OK:
			screenState.set(MenuStateEnum.GO_PLAY);
			break;
			
		case SYMBOL_PLAY_CANCEL:
			screenState.set(MenuStateEnum.INIT);
			break;
			
		case SYMBOL_TRASH_OK:
			screenState.set(MenuStateEnum.GO_TRASH);
			break;
			
		case SYMBOL_TRASH_CANCEL:
			// The cancel path clears the fake flag here because transition_INIT does not touch it.
			useFakeScore = false;
			screenState.set(MenuStateEnum.INIT);
			break;
			
		case SYMBOL_GOOGLE:
			break;
			
		case SYMBOL_AI_LEVEL:
			// Cycles 1 → 2 → 3 → 1; any value above 3 wraps to 1.
			world.aiLevel++;
			if (world.aiLevel > 3) {
				world.aiLevel = 1;
			}
			break;
		}
	}

	@Override
	public boolean touched(Actor actor, int pointer) {
		return false;
	}

	@Override
	public boolean touchDown(Actor actor, float x, float y, int pointer) {
		return false;
	}

	@Override
	public boolean touchUp(Actor actor, float x, float y, int pointer) {
		return false;
	}

	@Override
	public boolean drag(Actor actor, float x, float y, float dragDeltaX, float dragDeltaY, int pointer) {
		// While the scroll text is dragged, its drag position follows the pointer.
		if (pointer == TOUCH_ID_SCROLL) {
			scrollTextActor.setDrag(x, y);
			return true;
		}
		return false;
	}

	@Override
	public boolean dragged(Actor actor, float x, float y, float dragDeltaX, float dragDeltaY, int pointer) {
		// Tests the scroll actor's bounds against the trash symbol's bounds, which are built with
		// the symbol's x/y as centre. For example, a 64×64 trash at (100,50) spans from (68,18).
		WorldState world = (WorldState) game.getWorldState();
		if (pointer == TOUCH_ID_SCROLL) {
			Actor trash = symbolActor[SYMBOL_TRASH];
			r1.set(actor.getX(), actor.getY(),  actor.getWidth(), actor.getHeight());
			r2.set(trash.getX()-trash.getWidth()/2, trash.getY()-trash.getHeight()/2,  trash.getWidth(), trash.getHeight());
			
			// Dropping the scroll onto the trash hides it, counts the hide in the world state and
			// saves it.
			if (r1.overlaps(r2)) {
				hideScroll = true;
				scrollTextActor.setVisible(false);
				world.hiddenScroll++;
				Gdx.app.log(getClass().getSimpleName(), "Hiding scroll  " + world.hiddenScroll + " times.");
				world.save();
			}
			// The drag offset is reset whether or not the scroll was hidden.
			scrollTextActor.setDrag(0,  0);
			return true;
		}
		return false;
	}
	
	private void updatePlayerConfig() {
		WorldState world = (WorldState) game.getWorldState();
		// setChecked receives true when the option is not the one selected; for example
		// inputType[0]=AI checks the yellow human toggle and unchecks the yellow AI toggle.
		symbolActor[SYMBOL_HUMAN_YELLOW].setChecked(world.inputType[0] != InputType.PLAYER);
		symbolActor[SYMBOL_AI_YELLOW].setChecked(world.inputType[0] != InputType.AI);
		symbolActor[SYMBOL_HUMAN_RED].setChecked(world.inputType[1] != InputType.PLAYER);
		symbolActor[SYMBOL_AI_RED].setChecked(world.inputType[1] != InputType.AI);
		symbolActor[SYMBOL_GO_YELLOW].setChecked(world.startPlayer != 0);
		symbolActor[SYMBOL_GO_RED].setChecked(world.startPlayer != 1);
	}
	
	private void updateButton() {
		WorldState world = (WorldState) game.getWorldState();
		world.board.getWonSize(0);
		world.board.getWonSize(1);
		// During either confirmation query, Continue keeps the disabled state the query transition
		// gave it; otherwise it is enabled unless the phase is NEW_GAME.
		if (screenState.get() != MenuStateEnum.QUERY_PLAY && screenState.get() != MenuStateEnum.QUERY_TRASH) {
			if (world.phase == GamePhase.NEW_GAME) {
				symbolActor[SYMBOL_CONTINUE].setEnabled(false);
			} else {
				symbolActor[SYMBOL_CONTINUE].setEnabled(true);
			}
		}
		symbolActor[SYMBOL_AI_LEVEL].setIndex(2, world.aiLevel);
	}
	
	private void updateScore() {
		WorldState world = (WorldState) game.getWorldState();
		if (useFakeScore) {
			// Fake mode puts the AI-side array into the first three fields and the human array
			// into the last three.
			updateScoreField(0, fakeScoreHumanAI[0]);
			updateScoreField(5, fakeScoreHumanAI[1]);
			updateScoreField(10, fakeScoreHumanAI[2]);
			updateScoreField(15, fakeScoreHumans[0]);
			updateScoreField(20, fakeScoreHumans[1]);
			updateScoreField(25, fakeScoreHumans[2]);
		} else {
			// Field offsets step by SCORE_DIGITS: 0, 5 and 10 hold human-versus-AI wins, game
			// count and losses; 15, 20 and 25 hold player 0's score, the human-versus-human game
			// count and player 1's score.
			updateScoreField(0, world.getScoreHumanVSAIWon());
			updateScoreField(5, world.getGameCntHumanVSAI());
			updateScoreField(10, world.getScoreHumanVSAILoss());
			updateScoreField(15, world.getScoreHumanPlayer0());
			updateScoreField(20, world.getGameCntHumanVSHuman());
			updateScoreField(25, world.getScoreHumanPlayer1());
		}
	}
	
	private void updateScoreField(int index, int score) {
		int s = score;
		// Caps the value to what five digits can show; for example 123456 is shown as 99999.
		if (s > 99999) {
			s = 99999;
		}
		// Writes the value into the SCORE_DIGITS actors that start at index.
		DigitsUtil.updateNumberActors(scoredigitActor, index, SCORE_DIGITS, s);
	}



}
