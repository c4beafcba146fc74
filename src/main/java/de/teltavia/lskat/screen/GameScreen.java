/*
 * Runs one card game on screen as a state machine: each transition handler fires once when its
 * state is entered, and each state handler runs on every update, driving the model, the view and
 * the AI engine. The main path goes from INIT to MODEL_NEW_GAME, VIEW_DEALING and
 * MODEL_PLAYER_INPUT. A trump button leads through VIEW_TURN_12, and each played card goes through
 * VIEW_PLAYING. Two cards in the play area lead through MODEL_EVALUATE and VIEW_CLEARING, then
 * back to input or on to VIEW_GAME_OVER and MODEL_GAME_OVER. View states start an animation and
 * advance only after the view reports no card animation running, and small phase enums track each
 * sub-step. Game progress lives in the shared world state, whose phase lets INIT pick the right
 * state after a pause, a resize or a restart.
 */
package de.teltavia.lskat.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;

import de.teltavia.common.actors.interfaces.ButtonInterface;
import de.teltavia.common.actors.interfaces.GestureInterface;
import de.teltavia.common.actors.interfaces.TouchInterface;
import de.teltavia.common.game.AdvancedGame;
import de.teltavia.common.model.State;
import de.teltavia.common.model.StateInterface;
import de.teltavia.common.screen.ScreenStage;
import de.teltavia.common.theme.Theme;
import de.teltavia.common.util.Rnd;
import de.teltavia.lskat.Config;
import de.teltavia.lskat.WorldTransient;
import de.teltavia.lskat.ai.AIEngineBase;
import de.teltavia.lskat.ai.AIEngineNNStatisticParallel;
import de.teltavia.lskat.model.Board;
import de.teltavia.lskat.model.Card;
import de.teltavia.lskat.model.GameOverResult;
import de.teltavia.lskat.model.Suite;
import de.teltavia.lskat.model.WorldState;
import de.teltavia.lskat.model.WorldStateProvider;
import de.teltavia.lskat.model.state.GamePhase;
import de.teltavia.lskat.model.state.InputType;
import de.teltavia.lskat.screen.state.ClearPhaseEnum;
import de.teltavia.lskat.screen.state.DealPhaseEnum;
import de.teltavia.lskat.screen.state.GameOverAnimPhaseEnum;
import de.teltavia.lskat.screen.state.GameOverPhaseEnum;
import de.teltavia.lskat.screen.state.GameStateEnum;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Screen driven by a state machine: transition() runs once when the state changes, execute()
 * runs on every update while a state is active. Rendering waits on card animations through the
 * view.
 */
public class GameScreen extends ScreenStage implements StateInterface<GameStateEnum>, ButtonInterface, TouchInterface, WorldStateProvider, GestureInterface {
	/**
	 * Null until create() builds it, so create() must run before resize, key events or update,
	 * which all call it.
	 */
	private State<GameStateEnum> screenState = null;
	/**
	 * Sub-step of the deal and turn-over animations. Each update advances it by at most one step,
	 * and only once the previous animation has ended; it is NOP when idle.
	 */
	private DealPhaseEnum dealPhase = null;
	private ClearPhaseEnum clearPhase = null;
	private GameOverPhaseEnum gameoverPhase = null;
	private GameOverAnimPhaseEnum gameoverAnimPhase = null;
	/**
	 * Lets the timed hint in state_MODEL_PLAYER_INPUT mark the board at most once per entry into
	 * input. Each input transition sets it again. It is cleared after the hint is shown or after a
	 * rejected touch has already marked the board.
	 */
	private boolean canMarkCards = false;
	/**
	 * Reused for every touch-down, so unprojecting a touch writes into this one vector.
	 */
	Vector3 tmpCoord = new Vector3();

	private GameModel model = new GameModel(this);
	private GameView view = new GameView(this);

	private AIEngineBase aiEngine = new AIEngineNNStatisticParallel(Rnd.instance().rnd(), Config.AI_MOVE_MCTS_DURA);

	public GameScreen(AdvancedGame game) {
		super(game);
		setTouchInterface(this, null);

	}

	@Override
	public WorldState getState() {
		return (WorldState) game.getWorldState();
	}

	@Override
	public void create() {
		super.create();
		WorldState world = (WorldState) game.getWorldState();
		view.create(world);
		model.create();

		// Starts in NOP; this screen only becomes the listener for transitions and updates in
		// enter().
		screenState = new State<GameStateEnum>();
		screenState.set(GameStateEnum.NOP);

	}

	@Override
	protected void keyEvent(int keycode) {
		super.keyEvent(keycode);
		if (keycode == Keys.BACK) {
			// The back key goes through LEAVE, so the world is saved before the menu is shown.
			screenState.set(GameStateEnum.LEAVE);
		}

	}

	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// Returning to INIT resets the zoom, clears the card markers and picks the state again
		// from the saved phase, so the layout is rebuilt for the new size.
		screenState.set(GameStateEnum.INIT);
	}

	@Override
	public void show() {
		super.show();


	}

	/**
	 * Entry after resume: takes the back key, attaches this screen as the state listener and
	 * restarts at INIT.
	 */
	private void enter() {
		catchBackKey();
		screenState.setNotify(this);
		WorldState world = (WorldState) game.getWorldState();
		// postStatistic goes on only while this flag is true.
		world.disclaimerApproved = true;

		Gdx.app.debug(getClass().getSimpleName(), "=== ENTER game phase " + world.phase + " loaded " + isScreenLoaded() + " === ");
		screenState.set(GameStateEnum.INIT);

	}

	@Override
	public void hide() {
		super.hide();

	}

	/**
	 * Stops the view animations, releases the back key and detaches the listener, then parks the
	 * machine in NOP until enter() runs again.
	 */
	private void leave() {
		WorldState world = (WorldState) game.getWorldState();
		Gdx.app.debug(getClass().getSimpleName(), " === LEAVE GAME (" + world.phase + ") ===");
		view.stop();
		releaseBackKey();
		screenState.setNotify(null);
		screenState.set(GameStateEnum.NOP);
	}

	@Override
	public void pause() {
		super.pause();
		// A pause always leaves the game; resume re-enters it through INIT, which picks up from
		// the saved phase.
		leave();
	}

	@Override
	public void resume() {
		super.resume();
		screenState.set(GameStateEnum.NOP);
		enter();
	}

	@Override
	protected void gfx(float delta) {

	}

	@Override
	protected void update(float totalTime, float delta) {
		WorldState world = (WorldState) game.getWorldState();
		// The zoom is applied before the state machine steps, and the view is updated after it, so
		// the view shows this update's state changes.
		setZoomFactor(world.zoomFactor);
		screenState.update(totalTime);
		view.updateZoom(world, this);
		view.update(world);
		stage.act(delta);

	}

	private void transition_MODEL_NEW_GAME() {
		WorldState world = (WorldState) game.getWorldState();
		Board board = world.board;
		model.newGame();
		view.newGame();
		// The phase becomes INPUT_MOVES before the deal starts. An INIT after a pause or resize
		// during the deal therefore goes straight to MODEL_PLAYER_INPUT instead of dealing a new
		// game.
		world.phase = GamePhase.INPUT_MOVES;
		// If the starting seat is AI, trump is chosen at once; with a human seat, trump stays null
		// and the input state shows the trump chooser.
		if (world.trump == null && world.inputType[world.currentPlayer] == InputType.AI) {

			world.trump = aiEngine.aiTrump(board, world.currentPlayer);

			Gdx.app.debug(getClass().getSimpleName(), "AI chooses trump " + world.trump);

		}
	}

	private void state_MODEL_NEW_GAME() {
		screenState.set(GameStateEnum.VIEW_DEALING);
	}

	private void postStatistic(GameOverResult o) {
		WorldState w = (WorldState) game.getWorldState();

		// A new version restarts the counter before any check, so the cap below counts only games
		// logged under the current version.
		if (!Config.VERSION.equals(w.logVersion)) {
			w.logCnt = 0;
			w.logVersion = Config.VERSION;

		}

		if (!w.disclaimerApproved) {
			return;
		}
		// The test is greater-than, so with a cap of N the counts 0 through N still pass.
		if (w.logCnt > Config.DEBUG_MAX_LOG_CNT) {
			return;
		}
		// nextInt(50) yields 0 to 49 and only 0 goes on, so about one call in fifty gets past this
		// point.
		if (Rnd.instance().rnd().nextInt(50) > 0) {
			return;
		}

		// For example, AI in seat 0 and a player in seat 1 give "A:P".
		String pl = (w.inputType[0] == InputType.AI ? "A" : "P") + ":" + (w.inputType[1] == InputType.AI ? "A" : "P");

		// For example, coins 12 and 7 give "12:7"; no result gives "--:--".
		String is = (o == null ? "--:--" : o.coins0 + ":" + o.coins1);
		String initSet = model.initDeckString();
		String moveSet = model.moveString();
		String trump = "NO_TRUMP";
		if (w.trump != null) {
			trump = w.trump.toString();
		}
		String orientation = "-";
		if (Theme.it().orientation() != null) {
			orientation = Theme.it().orientation().toToken();
		}
		// For example, scale 1.5, width 1280 and height 720 without forceSD give the orientation
		// token followed by ":1.50:1280.0:720.0:SDF". Locale.US keeps a dot as the decimal mark.
		String gfx = String.format(Locale.US, orientation + ":%.2f:%.1f:%.1f:" + (w.forceSD ? "SDT" : "SDF"), Theme
				.it().scale(), Theme.it().screenWidth(), Theme.it().screenHeight());
		// For example, game 8 with 3 wins, 5 games and 2 losses gives "S[8;3,5,2]".
		String s = String.format("S[%d;%d,%d,%d]", w.gameCounter, w.getScoreHumanVSAIWon(), w.getGameCntHumanVSAI(),
				w.getScoreHumanVSAILoss());

		Map<String, String> vars = new HashMap<String, String>();
		vars.put("TYPE", "game2");
		vars.put("TR", trump);
		vars.put("GFX", gfx);
		vars.put("PL", pl);
		vars.put("IS", initSet);
		vars.put("MS", moveSet);
		vars.put("GO", is);
		vars.put("ST", s);
		vars.put("V", Config.VERSION);
		vars.put("ID", w.uuid);



	}

	private void transition_MODEL_GAME_OVER() {
		Board board = ((WorldState) game.getWorldState()).board;
		// Reached from VIEW_GAME_OVER, or from INIT when the saved phase is GAME_OVER; both ways
		// draw the final board from a fresh evaluation.
		GameOverResult o = model.evaluteGame();

		view.drawGameOverBoard(board, o);

	}

	private void state_MODEL_GAME_OVER() {
		WorldState w = (WorldState) game.getWorldState();
		// With both seats AI, the game restarts after the delay through the same path as the play
		// button. The else branch shows hand 0 once its own delay has passed, even for two AI
		// seats whose restart delay is still running.
		if (time() - screenState.transitionTime() > Config.AI_GAME_OVER_DELAY && w.inputType[0] == InputType.AI
				&& w.inputType[1] == InputType.AI) {
			Gdx.app.debug(getClass().getSimpleName(), "AI RESTARTS game");
			buttonChanged(GameView.SYMBOL_PLAY, false, -1);

		} else if (time() - screenState.transitionTime() > Config.HAND_DELAY_GAME_OVER) {
			view.showHand(0);
		}
	}

	/**
	 * Picks the hint delay by games played: a counter below the first threshold gets the first
	 * delay, below the second the second delay, and otherwise the third. A counter equal to the
	 * first threshold already gets the second delay.
	 */
	private float calcHandDelay() {
		WorldState w = (WorldState) game.getWorldState();
		if (w.gameCounter < Config.HAND_GAME_CNT_1) {
			return Config.HAND_DELAY_1;
		} else if (w.gameCounter < Config.HAND_GAME_CNT_2) {
			return Config.HAND_DELAY_2;
		} else {
			return Config.HAND_DELAY_3;
		}
	}

	/**
	 * Same three tiers as calcHandDelay, with separate thresholds and delays for the board-marking
	 * hint.
	 */
	private float calcMarkDelay() {
		WorldState w = (WorldState) game.getWorldState();
		if (w.gameCounter < Config.MARK_GAME_CNT_1) {
			return Config.MARK_DELAY_1;
		} else if (w.gameCounter < Config.MARK_GAME_CNT_2) {
			return Config.MARK_DELAY_2;
		} else {
			return Config.MARK_DELAY_3;
		}
	}

	private void transition_MODEL_PLAYER_INPUT() {
		WorldState world = (WorldState) game.getWorldState();
		Board board = world.board;

		// An empty play area means a new trick begins, so the model opens a new move. Entering
		// again after the first card of a trick does not open one.
		if (board.getPlayAreaSize() == 0) {
			model.newMove();
		}
		// A seat switched to AI while its trump choice was pending chooses now.
		if (world.trump == null && world.inputType[world.currentPlayer] == InputType.AI) {
			world.trump = aiEngine.aiTrump(board, world.currentPlayer);
		}
		if (world.trump == null) {
			view.showTrumpChooser(world.currentPlayer);
		} else {
			view.hideTrumpChooser();
		}
		view.clearCardHighlights();
		view.drawBoard(world);
		canMarkCards = true;
		// The engine is prepared only while the trick is still open; with two cards in the play
		// area, the state handler moves on to evaluation instead. The entry time of this state is
		// passed along with the level.
		if (world.inputType[world.currentPlayer] == InputType.AI && board.getPlayAreaSize() < 2) {
			int level = world.aiLevel;
			aiEngine.prepareMove(board, world.trump, world.currentPlayer, world.startnowPlayer, screenState
					.transitionTime(), level);

		}

	}

	private void state_MODEL_PLAYER_INPUT() {
		WorldState world = (WorldState) game.getWorldState();
		Board board = world.board;

		if (world.trump == null) { // wait till trump is chosen
			if (time() - screenState.transitionTime() > calcHandDelay()
					&& world.inputType[world.currentPlayer] == InputType.PLAYER) {
				// During the trump choice the hand index is offset by two; for example, seat 1
				// shows hand 3.
				view.showHand(world.currentPlayer + 2);
			}
		} else if (board.getPlayAreaSize() >= 2) { // wait till all players have set a card and evaluate
			screenState.set(GameStateEnum.MODEL_EVALUATE);
		} else {

			if (world.inputType[world.currentPlayer] == InputType.AI) {
				// Polled on every update with the current time. A null result leaves the state
				// unchanged, so the poll repeats on the next update; a returned card is played
				// through aiTouch by its actor index.
				Card c = aiEngine.aiMove(board, world.trump, world.currentPlayer, world.startnowPlayer, time());

				if (c != null) {

					aiTouch(c.actorIndex);
				}

			}
			if (time() - screenState.transitionTime() > calcHandDelay()
					&& world.inputType[world.currentPlayer] == InputType.PLAYER) { // Time's up let the player handle
																					// the card
				view.showHand(world.currentPlayer);
			}
			// Marking needs at least one card in the play area, so only the reply to a led card
			// gets the hint. canMarkCards limits the hint to once per entry.
			if (time() - screenState.transitionTime() > calcMarkDelay()
					&& world.inputType[world.currentPlayer] == InputType.PLAYER && board.getPlayAreaSize() > 0
					&& canMarkCards) { // Display the stops
				view.markBoard(world);
				canMarkCards = false;
			}
		}
	}

	private void transition_MODEL_EVALUATE() {
		model.evaluateMove();

	}

	private void state_MODEL_EVALUATE() {
		screenState.set(GameStateEnum.VIEW_CLEARING);
	}

	private void transition_INIT() {
		view.hideTrumpChooser();
	}

	private void state_INIT() {
		WorldState w = (WorldState) game.getWorldState();
		// Until the screen is loaded, INIT just polls on each update and changes nothing.
		if (!isScreenLoaded()) {
			return;
		}
		// Every INIT resets the zoom, so any pinch zoom from before a resize or new game is
		// dropped.
		w.zoomFactor = 0.75f;
		setZoomFactor(w.zoomFactor);
		view.stop();
		view.clearCardMarker();
		// A fresh world still in phase NOP is treated as a new game.
		if (w.phase == GamePhase.NOP) {
			w.phase = GamePhase.NEW_GAME;
		}

		// For any other phase the machine stays in INIT and checks again on the next update.
		if (w.phase == GamePhase.NEW_GAME) {
			screenState.set(GameStateEnum.MODEL_NEW_GAME);
		} else if (w.phase == GamePhase.INPUT_MOVES) {
			screenState.set(GameStateEnum.MODEL_PLAYER_INPUT);
		} else if (w.phase == GamePhase.GAME_OVER) {
			screenState.set(GameStateEnum.MODEL_GAME_OVER);
		}

	}

	private void transition_VIEW_TURN12() {
		// Starts at TURN_CARDS because the deal itself is already done.
		dealPhase = DealPhaseEnum.TURN_CARDS;
		view.hideTrumpChooser();

	}

	private void state_VIEW_TURN12() {

		WorldState world = (WorldState) game.getWorldState();
		// Each branch starts at most one animation per update, and the next branch waits until the
		// view reports it finished.
		if (!view.isCardAnimOngoing() && dealPhase == DealPhaseEnum.TURN_CARDS) {
			view.startTurn12UpperCardsToFront(world.board, world.currentPlayer);
			dealPhase = DealPhaseEnum.DONE;
		} else if (!view.isCardAnimOngoing() && dealPhase == DealPhaseEnum.DONE) {
			dealPhase = DealPhaseEnum.NOP;
			screenState.set(GameStateEnum.MODEL_PLAYER_INPUT);
		}

	}

	private void transition_VIEW_DEALING() {
		dealPhase = DealPhaseEnum.DEAL_CARDS;
	}

	private void state_VIEW_DEALING() {
		WorldState world = (WorldState) game.getWorldState();
		if (!view.isCardAnimOngoing() && dealPhase == DealPhaseEnum.DEAL_CARDS) {
			view.startDealAllCards(world.board);
			dealPhase = DealPhaseEnum.TURN_CARDS;
		} else if (!view.isCardAnimOngoing() && dealPhase == DealPhaseEnum.TURN_CARDS) {

			// An AI seat turns 16 upper cards at once and a human seat turns 4; the human side
			// gets its 12-card turn in VIEW_TURN_12 once trump is chosen.
			if (world.inputType[world.currentPlayer] == InputType.AI) {
				view.startTurn16UpperCardsToFront(world.board, world.currentPlayer);
			} else {
				view.startTurn4UpperCardsToFront(world.board, world.currentPlayer);
			}
			dealPhase = DealPhaseEnum.DONE;
		} else if (!view.isCardAnimOngoing() && dealPhase == DealPhaseEnum.DONE) {
			dealPhase = DealPhaseEnum.NOP;
			screenState.set(GameStateEnum.MODEL_PLAYER_INPUT);
		}

	}

	private void transition_VIEW_PLAYING() {
		Board board = ((WorldState) game.getWorldState()).board;

		// The last play-area slot holds the card just played, and its player is read from the same
		// slot; with one card in the play area, both reads use index 0.
		int playerIdx = board.getPlayAreaPlayerIndex(board.getPlayAreaSize() - 1);
		Card nextCard = board.getPlayAreaCard(board.getPlayAreaSize() - 1);
		if (nextCard != null) {
			view.startPlayOneCard(nextCard.actorIndex, playerIdx);
		}
	}

	private void state_VIEW_PLAYING() {
		// A single animation with no sub-phase: once it ends, input resumes and either waits for
		// the next card or hands off to evaluation.
		if (!view.isCardAnimOngoing()) {
			screenState.set(GameStateEnum.MODEL_PLAYER_INPUT);
		}
	}

	private void transition_VIEW_GAME_OVER_ANIM() {
		Board board = ((WorldState) game.getWorldState()).board;

		gameoverAnimPhase = GameOverAnimPhaseEnum.SHRINK;
		GameOverResult o = model.evaluteGame();
		view.drawGameOverBoard(board, o);

	}

	private void state_VIEW_GAME_OVER_ANIM() {
		Board board = ((WorldState) game.getWorldState()).board;

		if (!view.isCardAnimOngoing() && gameoverAnimPhase == GameOverAnimPhaseEnum.SHRINK) {
			view.startShrinking(board);
			gameoverAnimPhase = GameOverAnimPhaseEnum.DONE;

		} else if (!view.isCardAnimOngoing() && !view.isShrinkAnimOngoing()
				&& gameoverAnimPhase == GameOverAnimPhaseEnum.DONE) {
			screenState.set(GameStateEnum.INIT);
		}
	}

	private void transition_VIEW_GAME_OVER() {
		Board board = ((WorldState) game.getWorldState()).board;

		gameoverPhase = GameOverPhaseEnum.DELAY;
		GameOverResult o = model.evaluteGame();
		view.drawGameOverReward(board, o);

	}

	private void state_VIEW_GAME_OVER() {
		Board board = ((WorldState) game.getWorldState()).board;
		if (!view.isCardAnimOngoing() && gameoverPhase == GameOverPhaseEnum.DELAY
				&& time() - screenState.transitionTime() > Config.GAME_OVER_DELAY_1) {
			gameoverPhase = GameOverPhaseEnum.MOVE_CARDS;
		} else if (!view.isCardAnimOngoing() && gameoverPhase == GameOverPhaseEnum.MOVE_CARDS) {
			view.startGameOverMove(board);
			gameoverPhase = GameOverPhaseEnum.TURN_CARDS;
		} else if (!view.isCardAnimOngoing() && gameoverPhase == GameOverPhaseEnum.TURN_CARDS) {
			view.startGameOverTurn(board);
			gameoverPhase = GameOverPhaseEnum.DONE;
		} else if (!view.isCardAnimOngoing() && gameoverPhase == GameOverPhaseEnum.DONE) {
			screenState.set(GameStateEnum.MODEL_GAME_OVER);
		}
	}

	private void transition_VIEW_CLEARING() {
		clearPhase = ClearPhaseEnum.TURN_CARDS;

	}

	private void state_VIEW_CLEARING() {
		WorldState world = (WorldState) game.getWorldState();
		Board board = world.board;
		// Both play-area cards are read on every update of this state, including while animations
		// are running.
		Card c1 = world.board.getPlayAreaCard(0);
		Card c2 = world.board.getPlayAreaCard(1);

		// The cards go to the won pile of currentPlayer as it stands after evaluateMove.
		int wonIdx = world.currentPlayer;

		if (!view.isCardAnimOngoing() && clearPhase == ClearPhaseEnum.TURN_CARDS) {
			view.startTurnOneCardToBack(c1.actorIndex);
			view.startTurnOneCardToBack(c2.actorIndex);
			view.startTurnLowerCards(board);
			clearPhase = ClearPhaseEnum.MOVE_CARDS;
		} else if (!view.isCardAnimOngoing() && clearPhase == ClearPhaseEnum.MOVE_CARDS) {
			// The two cards fill the last two slots of that won pile at its current size; for
			// example, a size of 6 places them at slots 4 and 5.
			view.startRemoveOneCard(c1.actorIndex, wonIdx, board.getWonSize(wonIdx) - 2);
			view.startRemoveOneCard(c2.actorIndex, wonIdx, board.getWonSize(wonIdx) - 1);
			clearPhase = ClearPhaseEnum.DONE;
		} else if (!view.isCardAnimOngoing() && clearPhase == ClearPhaseEnum.DONE) {
			// After the last trick the evaluation has set the phase to GAME_OVER, so the reward
			// animation follows; otherwise the next trick's input starts.
			if (world.phase == GamePhase.GAME_OVER) {
				screenState.set(GameStateEnum.VIEW_GAME_OVER);
			} else {
				screenState.set(GameStateEnum.MODEL_PLAYER_INPUT);
			}
		}
	}

	private void transition_LEAVE() {
		((WorldState) game.getWorldState()).save();
		// The world is saved before the screen changes, so its phase, board and trump survive
		// until the next entry.
		game.setScreen(Config.ID_SCREEN_MENU);
	}

	@Override
	public void transition(GameStateEnum oldState, GameStateEnum newState) {

		// The checks are independent, and only the new state is used.
		if (newState == GameStateEnum.INIT) {
			transition_INIT();
		}
		if (newState == GameStateEnum.LEAVE) {
			transition_LEAVE();
		}
		if (newState == GameStateEnum.MODEL_NEW_GAME) {
			transition_MODEL_NEW_GAME();
		}
		if (newState == GameStateEnum.MODEL_GAME_OVER) {
			transition_MODEL_GAME_OVER();
		}
		if (newState == GameStateEnum.MODEL_PLAYER_INPUT) {
			transition_MODEL_PLAYER_INPUT();
		}
		if (newState == GameStateEnum.MODEL_EVALUATE) {
			transition_MODEL_EVALUATE();
		}
		if (newState == GameStateEnum.VIEW_DEALING) {
			transition_VIEW_DEALING();
		}
		if (newState == GameStateEnum.VIEW_TURN_12) {
			transition_VIEW_TURN12();
		}

		if (newState == GameStateEnum.VIEW_PLAYING) {
			transition_VIEW_PLAYING();
		}
		if (newState == GameStateEnum.VIEW_CLEARING) {
			transition_VIEW_CLEARING();
		}
		if (newState == GameStateEnum.VIEW_GAME_OVER) {
			transition_VIEW_GAME_OVER();
		}
		if (newState == GameStateEnum.VIEW_GAME_OVER_ANIM) {
			transition_VIEW_GAME_OVER_ANIM();
		}

	}

	@Override
	public void execute(GameStateEnum state) {

		// action is executed in every update loop
		if (state == GameStateEnum.INIT) {
			state_INIT();
		}
		if (state == GameStateEnum.MODEL_NEW_GAME) {
			state_MODEL_NEW_GAME();
		}
		if (state == GameStateEnum.MODEL_GAME_OVER) {
			state_MODEL_GAME_OVER();
		}
		if (state == GameStateEnum.MODEL_PLAYER_INPUT) {
			state_MODEL_PLAYER_INPUT();
		}
		if (state == GameStateEnum.MODEL_EVALUATE) {
			state_MODEL_EVALUATE();
		}
		if (state == GameStateEnum.VIEW_DEALING) {
			state_VIEW_DEALING();
		}
		if (state == GameStateEnum.VIEW_TURN_12) {
			state_VIEW_TURN12();
		}

		if (state == GameStateEnum.VIEW_PLAYING) {
			state_VIEW_PLAYING();
		}
		if (state == GameStateEnum.VIEW_CLEARING) {
			state_VIEW_CLEARING();
		}
		if (state == GameStateEnum.VIEW_GAME_OVER) {
			state_VIEW_GAME_OVER();
		}
		if (state == GameStateEnum.VIEW_GAME_OVER_ANIM) {
			state_VIEW_GAME_OVER_ANIM();
		}
	}

	@Override
	public void buttonChanged(int buttonId, boolean flag, int data) {
		// handle here all kind of button click event

		WorldState w = (WorldState) game.getWorldState();
		view.showHand(-1); // hide the hand
		if (buttonId == GameView.SYMBOL_PLAY) { // new game
			// Setting NEW_GAME before INIT makes state_INIT route to MODEL_NEW_GAME, whatever
			// phase the world was in.
			w.phase = GamePhase.NEW_GAME;

			screenState.set(GameStateEnum.INIT);
		}
		if (buttonId == GameView.SYMBOL_PAUSE) { // Quit
			screenState.set(GameStateEnum.LEAVE);
		}
		if (buttonId == GameView.SYMBOL_CARDS) { // change card deck
			view.changeCards(w);
		}
		if (buttonId == GameView.SYMBOL_ZOOM) { // zoom toggle
			w.useZoom = flag;
		}
		// Trump buttons count only while no trump is set; once one sets it, further trump presses
		// in the same game change nothing.
		if (w.trump == null) { // trump has to be set
			if (buttonId == GameView.SYMBOL_TRUMP_CLUB) {
				w.trump = Suite.Club;
			}
			if (buttonId == GameView.SYMBOL_TRUMP_SPADE) {
				w.trump = Suite.Spade;
			}
			if (buttonId == GameView.SYMBOL_TRUMP_HEART) {
				w.trump = Suite.Heart;
			}
			if (buttonId == GameView.SYMBOL_TRUMP_DIAMOND) {
				w.trump = Suite.Diamond;
			}
		
			if (buttonId == GameView.SYMBOL_TRUMP_GRAND) {
				w.trump = Suite.Grand;
			}
			if (w.trump != null) {
				// trump is set
				screenState.set(GameStateEnum.VIEW_TURN_12);// show turnaround of the first tricks
			}

		}

	}

	/**
	 * Takes a card actor index from the AI poll. A rejected move logs an error and stays in
	 * MODEL_PLAYER_INPUT, so the engine is polled again on the next update.
	 */
	public void aiTouch(int cardActorIdx) {
		if (model.move(cardActorIdx)) {
			screenState.set(GameStateEnum.VIEW_PLAYING);

		} else {
			Gdx.app.error(getClass().getSimpleName(), "ERROR: AI play wrong move. Should not happen");
		}
	}

	@Override
	public boolean touchUp(Actor actor, float x, float y, int pointer) {
		view.clearHitActor();
		return false;
	}

	@Override
	public boolean touchDown(Actor actor, float x, float y, int pointer) {
		tmpCoord.x = x;
		tmpCoord.y = y;
		tmpCoord.z = 0;

		// Converts the touch from screen coordinates into the scaled camera's world space before
		// the hit test.
		scaleCamera1.unproject(tmpCoord);

		view.setHitActor(tmpCoord.x, tmpCoord.y);
		return false;
	}

	@Override
	public boolean touched(Actor actor, int uniqueId) {
		WorldState world = (WorldState) game.getWorldState();
		Board board = world.board;
		Suite trump = world.trump;
		// Ids encode the source. 1000 plus index is a board card, 2000 the pips, 3000 a trophy,
		// 4000 to 4002 the hands.
		boolean isBoardCard = (uniqueId >= GameView.TOUCH_ID_CARD && uniqueId < GameView.TOUCH_ID_CARD + board.size());
		boolean isTrophy = uniqueId == GameView.TOUCH_ID_TROPHY;
		boolean isPips = uniqueId == GameView.TOUCH_ID_PIPS;
		boolean isHand = (uniqueId >= GameView.TOUCH_ID_HAND && uniqueId < GameView.TOUCH_ID_HAND + 3);
		if (isHand) {
			// Only the first two hand ids toggle marking; TOUCH_ID_HAND plus 2 is recognised but
			// does nothing.
			if (uniqueId - GameView.TOUCH_ID_HAND == 0 || uniqueId - GameView.TOUCH_ID_HAND == 1) { // Toggle mark
				view.markBoard(world);

			}
		} else if (isBoardCard && screenState.get() == GameStateEnum.MODEL_PLAYER_INPUT
				&& world.inputType[world.currentPlayer] == InputType.PLAYER && trump != null) {
			// A card is played only in MODEL_PLAYER_INPUT, on a human seat, with trump set; its
			// index is the id minus TOUCH_ID_CARD.
			view.showHand(-1);
			// user selects one card
			if (model.move(uniqueId - GameView.TOUCH_ID_CARD)) {

				screenState.set(GameStateEnum.VIEW_PLAYING);
			} else { // show move indicator

				// A rejected card marks the allowed moves at once and blocks the later timed hint
				// for this entry.
				view.markBoard(world);
				canMarkCards = false;
			}

		} else if ((isBoardCard || isTrophy)
				&& (screenState.get() == GameStateEnum.MODEL_GAME_OVER || screenState.get() == GameStateEnum.VIEW_GAME_OVER)) {
			// start a new game
			buttonChanged(GameView.SYMBOL_PLAY, false, -1);
		} else if (isBoardCard && screenState.get() == GameStateEnum.VIEW_DEALING) {
			// show cards. No more waiting for user
			screenState.set(GameStateEnum.MODEL_PLAYER_INPUT);
			// Skipping the deal jumps to input before the remaining animations run; dealPhase is
			// left as it is and gets reset by the next transition_VIEW_DEALING.
			view.showHand(-1);
		} else if ((isPips || isBoardCard || isTrophy)
				&& screenState.get() == GameStateEnum.VIEW_GAME_OVER_ANIM) {
			// skip the animation back to New Game
			screenState.set(GameStateEnum.INIT);
			view.showHand(-1);
		}

		// Returns true for every id, whether or not the touch changed anything.
		return true;
	}

	@Override
	public boolean zoom(float zoom) {

		WorldState world = (WorldState) game.getWorldState();
		if (world.useZoom) {
			// Stored in the world so update() reapplies it every frame; with zoom turned off, the
			// gesture is ignored and reported as unhandled.
			world.zoomFactor = zoom;
			setZoomFactor(world.zoomFactor);
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void debugGui(SpriteBatch batch, ShapeRenderer shape, float delta) {

		batch.begin();

		// Prints the two transient touch values 100 pixels below the top edge.
		debugFont.draw(batch, "DebugA1: " + WorldTransient.touch1 + " " + WorldTransient.touch2, 0, Gdx.graphics.getHeight() - 100);
		batch.end();

	}

	@Override

	public boolean drag(Actor actor, float x, float y, float deltaX, float deltaY, int pointer) {
		// Both drag callbacks report false without acting.
		return false;

	}

	@Override
	public boolean dragged(Actor actor, float x, float y, float deltaX, float deltaY, int pointer) {
		return false;
	}



}
