/*
 * Shows a looping welcome animation and leaves for the menu when the player presses the play
 * symbol, touches the greeting or presses Back. The screen state is held in screenState:
 * transition acts on the state being entered and execute on the current one. INIT builds three
 * theme splines, restarts the comet and waits for the theme to load. VIEW_ANIM_APPEAR then steps
 * welcomeDealPhase through deal, turn, shrink, turn back, explode and delay, starting each step
 * only once no card is animating, and finally returns to INIT so the loop repeats. All three
 * inputs set nextScreen and enter LEAVE, whose transition switches the game screen.
 */
package de.teltavia.lskat.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Align;

import de.teltavia.common.actions.PathCacheAction;
import de.teltavia.common.actions.VisibilityAction;
import de.teltavia.common.actors.ParticleActor;
import de.teltavia.common.actors.SymbolSActor;
import de.teltavia.common.actors.TextureSActor;
import de.teltavia.common.actors.interfaces.ButtonInterface;
import de.teltavia.common.actors.interfaces.TouchInterface;
import de.teltavia.common.game.AdvancedGame;
import de.teltavia.common.model.State;
import de.teltavia.common.model.StateInterface;
import de.teltavia.common.renderer.CatmullRomSplineDebugRenderer;
import de.teltavia.common.screen.DebugShapeInterface;
import de.teltavia.common.screen.ScreenStage;
import de.teltavia.common.theme.PathProperty;
import de.teltavia.common.theme.Theme;
import de.teltavia.common.theme.ThemeProperty;
import de.teltavia.common.util.Rnd;
import de.teltavia.common.util.spline.SplineCache;
import de.teltavia.lskat.Config;
import de.teltavia.lskat.actor.CardActor;
import de.teltavia.lskat.model.Deck;
import de.teltavia.lskat.screen.state.WelcomeDealPhaseEnum;
import de.teltavia.lskat.screen.state.WelcomeStateEnum;

public class WelcomeScreen extends ScreenStage implements StateInterface<WelcomeStateEnum>, ButtonInterface, TouchInterface, DebugShapeInterface {

	/**
	 * Left row of 16 cards; on each deal it takes the even deck positions and cardActorR takes the
	 * odd ones.
	 */
	private CardActor[] cardActorL;
	private CardActor[] cardActorR;
	private Deck deck;
	private SymbolSActor[] symbolActor;
	private State<WelcomeStateEnum> screenState;
	/**
	 * -1 means no target chosen; it is set just before LEAVE and reset after the switch.
	 */
	private int nextScreen;
	private TextureSActor greetingsActor; 
	private Group topGroup;
	private Group redGroup;
	private Group decoGroup;
	private Group yellowGroup;
	private TextureSActor titleActor;
	private Group particleGroup;

	TextureSActor[] debugActor;
	CatmullRomSplineDebugRenderer[] debugSplineRenderer;

	/**
	 * Passed as the pointer id through setTouchInterface, so touched can recognise a touch on the
	 * greeting.
	 */
	private static final int TOUCH_ID_INTRO = 1000;

	/**
	 * Rebuilt on every INIT and sampled during DEAL_CARDS to place the left cards;
	 * splineRightCache does the same for the right row.
	 */
	private SplineCache splineLeftCache;

	private SplineCache splineRightCache;

	/**
	 * time() when the explode step was issued; DELAY compares against it to decide when to
	 * restart.
	 */
	private float startDelayTime;

	private ParticleActor particleComet;

	/**
	 * Sub-step inside VIEW_ANIM_APPEAR, advanced at most one step per execute and only while all
	 * cards are idle.
	 */
	private WelcomeDealPhaseEnum welcomeDealPhase;

	private static final int SYMBOL_PLAY = 0;

	/**
	 * Indices into debugSplineRenderer, one per path built in transition_init.
	 */
	private static final int SPLINE_LEFT = 0;
	private static final int SPLINE_RIGHT = 1;
	private static final int SPLINE_COMET = 2;
	private static final int SPLINE_AMOUNT = 3;


	public WelcomeScreen(AdvancedGame game) {
		super(game);
		screenState = null;
		nextScreen = -1;
		startDelayTime = 0;
		// 32 cards, exactly enough for two rows of 16 at deck positions 2i and 2i+1.
		deck = new Deck(32);
		welcomeDealPhase = null;
	}

	@Override
	public void create() {
		super.create();

		// Groups are drawn in the order added, so red sits lowest, then deco, yellow cards, title
		// and particles on top.
		topGroup = new Group();
		stage.addActor(topGroup);

		redGroup = new Group();
		topGroup.addActor(redGroup);

		decoGroup = new Group();
		topGroup.addActor(decoGroup);

		yellowGroup = new Group();
		topGroup.addActor(yellowGroup);

		titleActor = new TextureSActor(this, "title");
		topGroup.addActor(titleActor);	

		particleGroup = new Group();
		topGroup.addActor(particleGroup);

		greetingsActor = new TextureSActor(this, "greetings(welcome)");
		greetingsActor.setTouchInterface(this, TOUCH_ID_INTRO);
		decoGroup.addActor(greetingsActor);

		// SYMBOL_PLAY is both the array index and the button id that buttonChanged receives.
		symbolActor = new SymbolSActor[1];
		symbolActor[SYMBOL_PLAY] = new SymbolSActor(this, "symbolPlay(welcome)", "128", SYMBOL_PLAY, false);

		for (int i = 0; i < symbolActor.length; i++) {
			decoGroup.addActor(symbolActor[i]);
			symbolActor[i].setButtonListener(this);
		}

		cardActorL = new CardActor[16];
		cardActorR = new CardActor[16];

		for (int i = 0; i < cardActorR.length; i++) {
			cardActorL[i] = new CardActor(this, new String[] {"card(welcome)", "cardback(welcome)"}, null);
			cardActorR[i] = new CardActor(this, new String[] {"card(welcome)", "cardback(welcome)"}, null);
			yellowGroup.addActor(cardActorL[i]);
			yellowGroup.addActor(cardActorR[i]);
			cardActorL[i].setVisible(false);
			cardActorR[i].setVisible(false);
		}

		particleComet = new ParticleActor("particleComet(welcome)", false);
		particleComet.setVisible(false);
		particleGroup.addActor(particleComet);

		// The debug renderers exist only with DEBUG_GUI, and transition_init checks the same flag
		// before touching them.
		if (Config.instance().DEBUG_GUI()) {
			addDebugRenderer(this);
			debugSplineRenderer = new CatmullRomSplineDebugRenderer[SPLINE_AMOUNT];
			for (int i = 0; i < debugSplineRenderer.length; i++) {
				debugSplineRenderer[i] = new CatmullRomSplineDebugRenderer(this);
			}
		}

		// The state starts at NOP; show and resume later move it to INIT through enter.
		screenState = new State<WelcomeStateEnum>();
		screenState.set(WelcomeStateEnum.NOP);
	}

	/**
	 * Always returns the menu screen id; the rnd call only advances the shared generator.
	 */
	private int calcLeavingScreen() {
		Rnd.instance().rnd();
		return Config.ID_SCREEN_MENU;
	}

	@Override
	public void dispose() {
		super.dispose();
		if (particleComet != null) {
			particleComet.dispose();
		}
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// Re-entering INIT rebuilds the splines from the theme and restarts the comet for the new
		// size.
		screenState.set(WelcomeStateEnum.INIT);
	}

	@Override
	public void show() {
		super.show();
		// Resets to NOP before enter registers this screen for state callbacks and sets INIT.
		screenState.set(WelcomeStateEnum.NOP);
		enter();
	}

	private void enter() {
		catchBackKey();
		screenState.setNotify(this);
		screenState.set(WelcomeStateEnum.INIT);
	}

	@Override
	public void hide() {
		// Unregistered before super.hide so later state changes no longer call back into this
		// screen.
		screenState.setNotify(null);
		super.hide();
	}

	private void leave() {
		releaseBackKey();
	}

	@Override
	public void pause() {
		// Releases the Back key while paused; resume captures it again through enter.
		super.pause();
		leave();
	}

	@Override
	public void resume() {
		super.resume();
		screenState.set(WelcomeStateEnum.NOP);
		enter();
	}

	@Override
	protected void gfx(float delta) {
	}

	@Override
	protected void keyEvent(int keyCode) {
		// Back leaves the same way as the play symbol and a touch on the greeting.
		if (keyCode == Keys.BACK) {
			nextScreen = calcLeavingScreen();
			screenState.set(WelcomeStateEnum.LEAVE);
		}
	}

	@Override
	protected void update(float time, float delta) {
		// The state is updated before stage.act, so actions queued by state code run in the same
		// frame.
		screenState.update(time);
		particleComet.updateTheme();
		stage.act(delta);

	}

	private void transition_leave() {
		// Relies on nextScreen having been set by calcLeavingScreen before LEAVE was entered.
		game.setScreen(nextScreen);

		nextScreen = -1;
	}

	/**
	 * Each path is turned into a CatmullRomSpline and cached with the path's own sample count and
	 * speed; the comet cache is kept only by the comet's actions.
	 */
	private void transition_init() {
		// first(left) path
		PathProperty path = Theme.it().getPath("leftPath(welcome)");
		Vector2[] points = Theme.it().getPathAsVector2Array(path);
		CatmullRomSpline spline = new CatmullRomSpline(points, path.continuous);
		splineLeftCache = new SplineCache(spline,  path.samples, path.speed);
		if (Config.instance().DEBUG_GUI()) {
			debugSplineRenderer[SPLINE_LEFT].setSpline(spline);
		}

		// second(right) path
		path = Theme.it().getPath("rightPath(welcome)");
		points = Theme.it().getPathAsVector2Array(path);
		spline = new CatmullRomSpline(points, path.continuous);
		splineRightCache = new SplineCache(spline,  path.samples, path.speed);
		if (Config.instance().DEBUG_GUI()) {
			debugSplineRenderer[SPLINE_RIGHT].setSpline(spline);
		}

		// third(particleComet) path
		path = Theme.it().getPath("particleCometPath(welcome)");
		points = Theme.it().getPathAsVector2Array(path);
		spline = new CatmullRomSpline(points, path.continuous);
		SplineCache cometCache = new SplineCache(spline,  path.samples, path.speed);
		if (Config.instance().DEBUG_GUI()) {
			debugSplineRenderer[SPLINE_COMET].setSpline(spline);
		}

		// Called on every INIT; startParticleUnderline clears the comet's earlier actions, so
		// loops do not pile up.
		startParticleUnderline(cometCache);

	}

	/**
	 * Endless loop: wait 2500, follow the path, hide, wait 7500, then call itself again with the
	 * same cache. The comet becomes visible at once and sits at the path start during the first
	 * wait.
	 */
	private void startParticleUnderline(final SplineCache splineCometCache) {
		Vector2 pos = new Vector2();
		particleComet.reset();
		particleComet.clearActions();
		PathCacheAction pathCacheAction = new PathCacheAction(splineCometCache, false);
		pathCacheAction.setTime(splineCometCache.getSpeed(), true);
		RunnableAction loopAction = Actions.run(new Runnable() {

			@Override
			public void run() {
				startParticleUnderline(splineCometCache);
			}

		});
		particleComet.setVisible(true);
		particleComet.clearActions();
		particleComet.addAction(new SequenceAction(
				new DelayAction(2500),
				pathCacheAction,
				new VisibilityAction(false),
				new DelayAction(7500),
				loopAction));
		// Placing the comet at the path start keeps it from showing at its last position before
		// the path action begins.
		pathCacheAction.getStartPosition(pos);
		particleComet.setPosition(pos.x, pos.y);
	}

	private void state_init() {
		// Polled on every execute until the theme for this screen id has loaded.
		if (Theme.it().isLoaded(id())) {
			screenState.set(WelcomeStateEnum.VIEW_ANIM_APPEAR);
		}
	}

	private void transition_VIEW_ANIM_APPEAR() {
		welcomeDealPhase = WelcomeDealPhaseEnum.DEAL_CARDS;

		// A fresh shuffle each loop. Card i's scale grows from 0.3 at i=0 to 0.3+15/16*0.7 ≈ 0.956
		// at i=15, and every card starts hidden with its back showing.
		deck.shuffle();
		for (int i = 0; i < cardActorL.length; i++) {
			cardActorL[i].stop();
			cardActorR[i].stop();
			cardActorL[i].setFront(false);
			cardActorR[i].setFront(false);
			cardActorL[i].setIndex(deck.card(2 * i));
			cardActorR[i].setIndex(deck.card(2 * i + 1));
			cardActorL[i].setVisible(false);
			cardActorR[i].setVisible(false);
			cardActorL[i].setBackIndex(0);
			cardActorR[i].setBackIndex(0);
			cardActorL[i].setMasterScale(0.3f + ((float) i) / cardActorL.length * 0.7f);
			cardActorR[i].setMasterScale(0.3f + ((float) i) / cardActorL.length * 0.7f);
			cardActorL[i].setAlignment(Align.center);
			cardActorR[i].setAlignment(Align.center);
		}
	}

	private void state_VIEW_ANIM_APPEAR() {
		// While any of the 32 cards is still animating, nothing happens, so each step waits for
		// the previous one to finish.
		if (isCardAnimOngoing()) {
			// incoming
		} else if (welcomeDealPhase == WelcomeDealPhaseEnum.DEAL_CARDS) {
			Vector2 posLeft = new Vector2();
			Vector2 posRight = new Vector2();
			// Spline time is i^0.7/16^0.7: i=0 gives 0, i=1 gives about 0.144 and i=15 gives about
			// 0.956, so the gaps narrow along the path. Because target is reversed, the largest
			// card (index 15) appears first at the path start and the smallest last near its end.
			float denom = (float) Math.pow(cardActorL.length, 0.7f);
			for (int i = 0; i < cardActorL.length; i++) {
				float time = (float) Math.pow(i, 0.7f) / denom;
				int target = (cardActorL.length - 1) - i;
				splineLeftCache.getValueTime(posLeft, time);
				splineRightCache.getValueTime(posRight, time);

				cardActorL[target].setThemePosition(null);
				cardActorR[target].setThemePosition(null);
				// Bottom-left and bottom-right anchoring mirror the two rows.
				cardActorL[target].setAlignment(Align.left | Align.bottom);
				cardActorR[target].setAlignment(Align.right | Align.bottom);
				cardActorL[target].startAppear(posLeft, 0 + i * Config.WELCOME_CARD_DELAY_SLOW, 150);
				cardActorR[target].startAppear(posRight, 0 + i * Config.WELCOME_CARD_DELAY_SLOW, 150);

			}
			welcomeDealPhase = WelcomeDealPhaseEnum.TURN_CARDS;
		} else if (welcomeDealPhase == WelcomeDealPhaseEnum.TURN_CARDS) {
			// All cards turn with the same slow stagger as the deal, after re-anchoring to the
			// centre.
			for (int i = 0; i < cardActorL.length; i++) {
				int target = (cardActorL.length - 1) - i;
				cardActorL[target].shiftAlignment(Align.center);
				cardActorR[target].shiftAlignment(Align.center);
				cardActorL[target].startTurn(false, 0 + i * Config.WELCOME_CARD_DELAY_SLOW, Config.CARD_TURN_DURA);
				cardActorR[target].startTurn(false, 0 + i * Config.WELCOME_CARD_DELAY_SLOW, Config.CARD_TURN_DURA);
			}
			welcomeDealPhase = WelcomeDealPhaseEnum.SHRINK_CARDS;
		} else if (welcomeDealPhase == WelcomeDealPhaseEnum.SHRINK_CARDS) {
			// Every card moves to the theme point shrinkTarget, staggered by the faster delay.
			for (int i = 0; i < cardActorL.length; i++) {
				int target = (cardActorL.length - 1) - i;
				cardActorL[target].setShift(0, 0);
				cardActorR[target].setShift(0, 0);
				cardActorL[target].startMove("shrinkTarget(welcome)", Config.WELCOME_CARD_SPEED_SLOW, 0 + i * Config.WELCOME_CARD_DELAY_FAST, 0, 0, true);
				cardActorR[target].startMove("shrinkTarget(welcome)", Config.WELCOME_CARD_SPEED_SLOW, 0 + i * Config.WELCOME_CARD_DELAY_FAST, 0, 0, true);
			}
			welcomeDealPhase = WelcomeDealPhaseEnum.TURN_BACK;
		} else if (welcomeDealPhase == WelcomeDealPhaseEnum.TURN_BACK) {
			// i*0 gives every card zero delay, so all turn together over 500.
			for (int i = 0; i < cardActorL.length; i++) {
				int target = (cardActorL.length - 1) - i;
				cardActorL[target].setAlignment(Align.center);
				cardActorR[target].setAlignment(Align.center);
				cardActorL[target].startTurn(true, 0 + i * 0, 500);
				cardActorR[target].startTurn(true, 0 + i * 0, 500);
			}
			welcomeDealPhase = WelcomeDealPhaseEnum.EXPLODE;
		} else if (welcomeDealPhase == WelcomeDealPhaseEnum.EXPLODE) {
			// If shrinkTarget lies below y=0 the fan starts at 0°, otherwise at 180°.
			ThemeProperty themeShrinkTarget = Theme.it().get("shrinkTarget(welcome)");
			float degreeStart;
			if (Theme.it().y(themeShrinkTarget) < 0) {
				degreeStart = 0;
			} else {
				degreeStart = 180;
			}
			for (int i = 0; i < cardActorL.length; i++) {
				int target = (cardActorL.length - 1) - i;
				// The radius is the larger world dimension, so each target lies at least that far
				// from the origin.
				float radius = Math.max(Theme.it().worldWidth(), Theme.it().worldHeight());
				// The left row spans degreeStart plus 0° to 84.375° (i/16*90). Taking a 0° start,
				// the left cards fan over 0°–84.4° and the right row over 90°–174.4°.
				float angle = (degreeStart + ((float) i / cardActorL.length) * 90) * MathUtils.degreesToRadians;
				float targetX = radius * MathUtils.cos(angle);
				float targetY = radius * MathUtils.sin(angle);
				cardActorL[target].setAlignment(Align.center);
				cardActorL[target].setMasterScale(1);
				cardActorL[target].setShift(0, 0);
				cardActorL[target].startMoveScale(targetX, targetY, Config.WELCOME_CARD_SPEED_SLOW, Config.WELCOME_SCALE_DURA, i * Config.WELCOME_CARD_DELAY_VERY_FAST, true, 0.1f);
			}
			// The right row starts 16*60 = 960 later than the left.
			int delayAdd = cardActorL.length * 60;
			for (int i = 0; i < cardActorR.length; i++) {
				int target = (cardActorL.length - 1) - i;
				float radius = Math.max(Theme.it().worldWidth(), Theme.it().worldHeight());
				float angle = (degreeStart + 90 + ((float) i / cardActorL.length) * 90) * MathUtils.degreesToRadians;
				float targetX = radius * MathUtils.cos(angle);
				float targetY = radius * MathUtils.sin(angle);
				cardActorR[target].setMasterScale(1);
				cardActorR[target].setShift(0, 0);
				cardActorR[target].setAlignment(Align.center);
				cardActorR[target].startMoveScale(targetX, targetY, Config.WELCOME_CARD_SPEED_SLOW, Config.WELCOME_SCALE_DURA, i * Config.WELCOME_CARD_DELAY_VERY_FAST + delayAdd, true, 0.1f);
			}
			welcomeDealPhase = WelcomeDealPhaseEnum.DELAY;
			startDelayTime = time();
		} else if (welcomeDealPhase == WelcomeDealPhaseEnum.DELAY) {
			// Checked only when no card is animating; after WELCOME_DELAY_RESTART it returns to
			// INIT, which rebuilds the paths and reshuffles on the next appear.
			if (time()- startDelayTime > Config.WELCOME_DELAY_RESTART) {
				welcomeDealPhase = WelcomeDealPhaseEnum.DONE;
				screenState.set(WelcomeStateEnum.INIT);
				Gdx.app.debug(this.getClass().getSimpleName(), "Restarting welcome animation");
			}
		}

	}

	@Override
	public void transition(WelcomeStateEnum oldState, WelcomeStateEnum newState) {
		// Only INIT, VIEW_ANIM_APPEAR and LEAVE have entry work; NOP and DONE do nothing on entry.
		if (newState == WelcomeStateEnum.INIT) {
			transition_init();
		}

		if (newState == WelcomeStateEnum.VIEW_ANIM_APPEAR) {
			transition_VIEW_ANIM_APPEAR();
		}

		if (newState == WelcomeStateEnum.LEAVE) {
			transition_leave();
		}


	}

	@Override
	public void execute(WelcomeStateEnum currentState) {
		// LEAVE needs no per-frame work because its transition already switched screens.
		if (currentState == WelcomeStateEnum.INIT) {
			state_init();
		}

		if (currentState == WelcomeStateEnum.VIEW_ANIM_APPEAR) {
			state_VIEW_ANIM_APPEAR();
		}

	}

	/**
	 * Before create the arrays are null, and this reports no animation.
	 */
	private boolean isCardAnimOngoing() {
		if (cardActorL == null || cardActorR == null)
			return false;

		for (int i = 0; i < cardActorL.length; i++) {
			if (cardActorL[i].isOngoing()) {
				return true;
			}

			if (cardActorR[i].isOngoing()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void buttonChanged(int buttonId, boolean isDown, int pointer) {

		if (buttonId == SYMBOL_PLAY) {
			nextScreen = calcLeavingScreen();
			screenState.set(WelcomeStateEnum.LEAVE);
		}
	}

	@Override
	public boolean touched(Actor actor, int pointer) {
		// Returns false in every case, so the touch is not consumed.
		if (pointer == TOUCH_ID_INTRO) {
			nextScreen = calcLeavingScreen();
			screenState.set(WelcomeStateEnum.LEAVE);
		}
		return false;
	}

	/**
	 * The drag and touch callbacks consume nothing and return false.
	 */
	@Override
	public boolean drag(Actor actor, float x, float y, float originX,
			float originY, int pointer) {
		return false;
	}

	@Override
	public boolean dragged(Actor actor, float x, float y, float deltaX,
			float deltaY, int pointer) {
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

	/**
	 * Registered through addDebugRenderer, but it draws nothing itself.
	 */
	@Override
	public void draw(ShapeRenderer renderer, ShapeRenderer.ShapeType shapeType) {
	}

}
