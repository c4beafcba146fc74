/*
 * Builds the scene2d actors for the card game screen and keeps them in step with the game model.
 * create() must run first: it stacks several groups on the parent screen's top group, so later
 * groups draw over earlier ones, and it fills fixed arrays of card, icon, score digit, trophy,
 * star, trump, hand and zoom actors, most of them hidden. The remaining methods take a WorldState
 * or Board and set visibility, texture index, theme position, shift and mark flags on those
 * actors. drawBoard lays out the whole table in one pass, while the start methods launch timed
 * moves, turns and shrinks, which callers can poll with isCardAnimOngoing and isShrinkAnimOngoing.
 */
package de.teltavia.lskat.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

import de.teltavia.common.CommonConfig;
import de.teltavia.common.actors.DigitsUtil;
import de.teltavia.common.actors.SymbolSActor;
import de.teltavia.common.actors.TextureSActor;
import de.teltavia.common.screen.ScreenStage;
import de.teltavia.common.theme.Orientation;
import de.teltavia.common.theme.Theme;
import de.teltavia.lskat.Config;
import de.teltavia.lskat.actor.CardActor;
import de.teltavia.lskat.actor.SuiteActor;
import de.teltavia.lskat.model.Board;
import de.teltavia.lskat.model.Card;
import de.teltavia.lskat.model.Deck;
import de.teltavia.lskat.model.GameOverResult;
import de.teltavia.lskat.model.Suite;
import de.teltavia.lskat.model.WorldState;
import de.teltavia.lskat.model.state.GamePhase;
import de.teltavia.lskat.model.state.InputType;

/**
 * Holds no game state of its own. Card actors are addressed by Card.actorIndex or by a board
 * index, and player 1 always maps to the upper board positions.
 */
public class GameView {

	/**
	 * Digit count of the two session score displays. The per-game board scores use 3 digits.
	 */
	private static final int SCORE_DIGITS = 5;
	/**
	 * Theme name for the low-detail card faces. changeCards compares each actor's current theme
	 * against this name to decide which way to switch.
	 */
	private static final String cardSD = "card_low(game)";
	private static final String cardHD = "card(game)";
	/**
	 * Size of symbolActor. The four constants below are its slots, and each is also passed as that
	 * symbol's id.
	 */
	static final int SYMBOL_AMOUNT = 4;
	static final int SYMBOL_PAUSE = 0;
	static final int SYMBOL_PLAY = 1;
	static final int SYMBOL_CARDS = 2;
	static final int SYMBOL_ZOOM = 3;
	/**
	 * Slots in iconActors and inputActors. update also reuses them as texture indices: 0 for a
	 * human player, 1 otherwise.
	 */
	static final int ICON_PLAYER_0 = 0;
	static final int ICON_PLAYER_1 = 1;
	/**
	 * Base touch ids. Card actor i reports TOUCH_ID_CARD + i (1000 to 1031), and hand i reports
	 * TOUCH_ID_HAND + i (4000 to 4003). All shrink actors share TOUCH_ID_PIPS, and both trophies
	 * share TOUCH_ID_TROPHY.
	 */
	public static final int TOUCH_ID_CARD = 1000;
	public static final int TOUCH_ID_PIPS = 2000;
	public static final int TOUCH_ID_TROPHY = 3000;
	public static final int TOUCH_ID_HAND = 4000;
	/**
	 * Button ids of the trump symbols. Each id is given to two actors, the Up and the Down variant
	 * of the same suit.
	 */
	static final int SYMBOL_TRUMP_CLUB = 10;
	static final int SYMBOL_TRUMP_SPADE = 11;
	static final int SYMBOL_TRUMP_HEART = 12;
	static final int SYMBOL_TRUMP_DIAMOND = 13;
	static final int SYMBOL_TRUMP_GRAND = 14;
	/**
	 * One actor per card, built once and reused across games. The model points at it through
	 * Card.actorIndex.
	 */
	CardActor[] cardActor; // [32]
	TextureSActor titleActor;
	private GameScreen parent;
	SymbolSActor[] symbolActor; // [4] PAUSE, PLAY, CARDS, ZOOM
	TextureSActor[] zoomActors; // [2]
	/**
	 * Result of the last hit test on menuGroup. stop() clears it through clearHitActor.
	 */
	private Actor hitActor = null;
	/**
	 * Slots 0 to 4 hold the Up variants (club, spade, heart, diamond, grand) shown to player 1.
	 * Slots 5 to 9 hold the Down variants in the same suit order, shown to player 0.
	 */
	SymbolSActor[] trumpActor; // [10]
	/**
	 * Indexed by player: slot 0 is the Down chooser and slot 1 the Up chooser, matching the trump
	 * sets shown in showTrumpChooser.
	 */
	TextureSActor[] trumpChooseActor; // [2]
	TextureSActor[] trophyActors; // [2] (0=Trophy won by player 0; 1=Trophy won by player 1)
	TextureSActor[] starActors; // [10] (0-4=stars won by player 0; 5-9 stars won by player 1)
	/**
	 * Trump indicators. Slot 0 sits in bgGroup and slots 1 and 2 sit in iconGroup. update gives
	 * all three the trump's value as texture index, or hides them while no trump is set.
	 */
	TextureSActor[] trumpActors; // [3]
	/**
	 * Static background panels. Nothing in this class hides them after create.
	 */
	TextureSActor[] monitorActors; // [9]
	/* score digits [5] */
	TextureSActor[] statscore0;
	/**
	 * Session score digits for the lower display. update fills statscore0 with the upper score and
	 * this array with the lower score.
	 */
	TextureSActor[] statscore1;
	/**
	 * Digits of board.score(0), and gamescore1 below shows board.score(1).
	 */
	TextureSActor[] gamescore0; // [3]
	TextureSActor[] gamescore1; // [3]
	TextureSActor[] debugActor;
	/**
	 * Particle actors for the game-over shrink effect. startShrinking launches the one whose index
	 * matches each card actor.
	 */
	SuiteActor[] shrinkActors; // [128]
	TextureSActor[] iconActors; // [2]
	/**
	 * Turn markers. During move input, update shows only the one for state.currentPlayer.
	 */
	TextureSActor[] inputActors; // [2]
	/**
	 * Hand overlays with touch ids 4000 to 4003, added straight to the top group after all other
	 * groups so they draw above them.
	 */
	TextureSActor[] handActor; // [4]
	private Group bgGroup;
	private Group cardGroup;
	private Group iconGroup;
	private Group menuGroup;
	private Group debugGroup;
	private Group gameoverGroup;

	/**
	 * Only stores the screen. No actor exists until create(WorldState) is called.
	 */
	public GameView(GameScreen p) {
		this.parent = p;
	}

	/**
	 * world.forceSD picks the card face theme and seeds the CARDS symbol's checked state.
	 * world.useZoom seeds the ZOOM symbol's checked state.
	 */
	public void create(WorldState world) {
		Group g = parent.topGroup();
		// Order of addActor sets draw order: backgrounds, then cards, icons, menu, game-over
		// particles, title and debug overlay, each drawn above the previous.
		g.addActor(bgGroup = new Group());
		g.addActor(cardGroup = new Group());
		g.addActor(iconGroup = new Group());
		g.addActor(menuGroup = new Group());
		g.addActor(gameoverGroup = new Group());
		g.addActor(titleActor = new TextureSActor(parent, "title(game)"));
		g.addActor(debugGroup = new Group());
		monitorActors = new TextureSActor[9];
		monitorActors[0] = new TextureSActor(parent, "upperCarsdBackground(game)");
		bgGroup.addActor(monitorActors[0]);
		monitorActors[1] = new TextureSActor(parent, "lowerCarsdBackground(game)");
		bgGroup.addActor(monitorActors[1]);
		monitorActors[2] = new TextureSActor(parent, "playAreaBackground(game)");
		bgGroup.addActor(monitorActors[2]);
		monitorActors[3] = new TextureSActor(parent, "monitorPlayer0(game)");
		bgGroup.addActor(monitorActors[3]);
		monitorActors[4] = new TextureSActor(parent, "monitorPlayer1(game)");
		bgGroup.addActor(monitorActors[4]);
		monitorActors[5] = new TextureSActor(parent, "scorePlayer0(game)");
		bgGroup.addActor(monitorActors[5]);
		monitorActors[6] = new TextureSActor(parent, "scorePlayer1(game)");
		bgGroup.addActor(monitorActors[6]);
		monitorActors[7] = new TextureSActor(parent, "statusPlayer0(game)");
		bgGroup.addActor(monitorActors[7]);
		monitorActors[8] = new TextureSActor(parent, "statusPlayer1(game)");
		bgGroup.addActor(monitorActors[8]);
		trumpActors = new TextureSActor[3];
		trumpActors[0] = new TextureSActor(parent, "trumpA(game)");
		trumpActors[0].setVisible(false);
		bgGroup.addActor(trumpActors[0]);
		trumpActors[1] = new TextureSActor(parent, "trump0(game)");
		trumpActors[1].setVisible(false);
		iconGroup.addActor(trumpActors[1]);
		trumpActors[2] = new TextureSActor(parent, "trump1(game)");
		trumpActors[2].setVisible(false);
		iconGroup.addActor(trumpActors[2]);
		iconActors = new TextureSActor[2];
		iconActors[ICON_PLAYER_0] = new TextureSActor(parent, "playIcon0(game)");
		iconActors[ICON_PLAYER_0].setVisible(false);
		iconGroup.addActor(iconActors[ICON_PLAYER_0]);
		iconActors[ICON_PLAYER_1] = new TextureSActor(parent, "playIcon1(game)");
		iconActors[ICON_PLAYER_1].setVisible(false);
		iconGroup.addActor(iconActors[ICON_PLAYER_1]);
		inputActors = new TextureSActor[2];
		inputActors[ICON_PLAYER_0] = new TextureSActor(parent, "input0(game)");
		inputActors[ICON_PLAYER_0].setVisible(false);
		iconGroup.addActor(inputActors[ICON_PLAYER_0]);
		inputActors[ICON_PLAYER_1] = new TextureSActor(parent, "input1(game)");
		inputActors[ICON_PLAYER_1].setVisible(false);
		iconGroup.addActor(inputActors[ICON_PLAYER_1]);
		statscore0 = new TextureSActor[SCORE_DIGITS];
		for (int i = 0; i < statscore0.length; i++) {
			// Every digit uses the same texture. The shift (i, 0) places digit i in column i of
			// its theme position.
			statscore0[i] = new TextureSActor(parent, "scoreNumbers0(game)");
			statscore0[i].setShift(i, 0);
			statscore0[i].setVisible(false);
			iconGroup.addActor(statscore0[i]);
		}
		statscore1 = new TextureSActor[SCORE_DIGITS];
		for (int i = 0; i < statscore0.length; i++) {
			statscore1[i] = new TextureSActor(parent, "scoreNumbers1(game)");
			statscore1[i].setShift(i, 0);
			statscore1[i].setVisible(false);
			iconGroup.addActor(statscore1[i]);
		}
		gamescore0 = new TextureSActor[3];
		for (int i = 0; i < gamescore0.length; i++) {
			gamescore0[i] = new TextureSActor(parent, "monitorNumbers0(game)");
			gamescore0[i].setShift(i, 0);
			gamescore0[i].setVisible(false);
			iconGroup.addActor(gamescore0[i]);
		}
		gamescore1 = new TextureSActor[3];
		gamescore1 = new TextureSActor[3];
		for (int i = 0; i < gamescore0.length; i++) {
			gamescore1[i] = new TextureSActor(parent, "monitorNumbers1(game)");
			gamescore1[i].setShift(i, 0);
			gamescore1[i].setVisible(false);
			iconGroup.addActor(gamescore1[i]);
		}
		trophyActors = new TextureSActor[2];
		trophyActors[0] = new TextureSActor(parent, "wonCard0(game)");
		trophyActors[0].setVisible(false);
		trophyActors[0].setTouchInterface(parent, TOUCH_ID_TROPHY);
		iconGroup.addActor(trophyActors[0]);
		trophyActors[1] = new TextureSActor(parent, "wonCard1(game)");
		trophyActors[1].setVisible(false);
		trophyActors[1].setTouchInterface(parent, TOUCH_ID_TROPHY);
		iconGroup.addActor(trophyActors[1]);
		starActors = new TextureSActor[10];
		for (int i = 0; i < starActors.length; i++) {
			// Slots 0 to 4 use player 0's star texture and slots 5 to 9 use player 1's, matching
			// the player * 5 offset in showStars.
			if (i < 5)
				starActors[i] = new TextureSActor(parent, "wonStar0(game)");
			else
				starActors[i] = new TextureSActor(parent, "wonStar1(game)");
			starActors[i].setVisible(false);
			iconGroup.addActor(starActors[i]);
		}
		cardActor = new CardActor[32];
		for (int i = 0; i < cardActor.length; i++) {
			String c = world.forceSD ? cardSD : cardHD;
			// Each card gets four textures: the face theme, the back, a trump overlay and a glow
			// overlay. All cards start in the deck position, face down with back index 0.
			cardActor[i] = new CardActor(parent, new String[] { c, "cardback(game)", "overlayTrump(game)",
					"overlayGlow(game)" }, null);
			cardActor[i].setThemePosition("stack(card)");
			cardActor[i].setShift(0, 0);
			cardGroup.addActor(cardActor[i]);
			cardActor[i].setFront(false);
			// The touch id encodes the actor index, so the screen can recover which card was
			// touched by subtracting TOUCH_ID_CARD.
			cardActor[i].setTouchInterface(parent, TOUCH_ID_CARD + i);
			cardActor[i].setAlignment(Align.center);
			cardActor[i].setVisible(true);
			cardActor[i].setBackIndex(0);
		}
		shrinkActors = new SuiteActor[128];
		for (int i = 0; i < shrinkActors.length; i++) {
			// These particles live in gameoverGroup, which is drawn above the card group, so they
			// appear over the shrinking cards.
			shrinkActors[i] = new SuiteActor(parent, "shrinkIcon(Game)");
			shrinkActors[i].setVisible(false);
			gameoverGroup.addActor(shrinkActors[i]);
			shrinkActors[i].setTouchInterface(parent, TOUCH_ID_PIPS);
		}
		symbolActor = new SymbolSActor[SYMBOL_AMOUNT];
		// The last constructor argument is true only for CARDS and ZOOM. Those are the two whose
		// checked state is seeded from the world flags.
		symbolActor[SYMBOL_PAUSE] = new SymbolSActor(parent, "symbolPause(game)", "128", SYMBOL_PAUSE, false);
		symbolActor[SYMBOL_PLAY] = new SymbolSActor(parent, "symbolPlay(game)", "128", SYMBOL_PLAY, false);
		symbolActor[SYMBOL_CARDS] = new SymbolSActor(parent, "symbolCards(game)", "128", SYMBOL_CARDS, true);
		symbolActor[SYMBOL_CARDS].setChecked(world.forceSD);
		symbolActor[SYMBOL_ZOOM] = new SymbolSActor(parent, "symbolZoom(game)", "128", SYMBOL_ZOOM, true);
		symbolActor[SYMBOL_ZOOM].setChecked(world.useZoom);
		for (int i = 0; i < symbolActor.length; i++) {
			menuGroup.addActor(symbolActor[i]);
			// Button presses are passed on to the owning screen, which dispatches them by the
			// symbol id given in the constructor.
			symbolActor[i].setButtonListener(parent);
		}
		trumpChooseActor = new TextureSActor[2];
		trumpChooseActor[0] = new TextureSActor(parent, "trumpChooserDown(game)");
		trumpChooseActor[1] = new TextureSActor(parent, "trumpChooserUp(game)");
		for (int i = 0; i < trumpChooseActor.length; i++) {
			menuGroup.addActor(trumpChooseActor[i]);
			trumpChooseActor[i].setVisible(false);
		}
		trumpActor = new SymbolSActor[10];
		trumpActor[0] = new SymbolSActor(parent, "symbolTrumpClubUp(game)", "128", SYMBOL_TRUMP_CLUB, false);
		// Each trump symbol gets a decoration child whose index follows the suit order 0 to 4, the
		// same for its Up and Down variant.
		trumpActor[0].addChild("decoTrump(game)", 0);
		trumpActor[1] = new SymbolSActor(parent, "symbolTrumpSpadeUp(game)", "128", SYMBOL_TRUMP_SPADE, false);
		trumpActor[1].addChild("decoTrump(game)", 1);
		trumpActor[2] = new SymbolSActor(parent, "symbolTrumpHeartUp(game)", "128", SYMBOL_TRUMP_HEART, false);
		trumpActor[2].addChild("decoTrump(game)", 2);
		trumpActor[3] = new SymbolSActor(parent, "symbolTrumpDiamondUp(game)", "128", SYMBOL_TRUMP_DIAMOND, false);
		trumpActor[3].addChild("decoTrump(game)", 3);
		trumpActor[4] = new SymbolSActor(parent, "symbolTrumpGrandUp(game)", "128", SYMBOL_TRUMP_GRAND, false);
		trumpActor[4].addChild("decoTrump(game)", 4);
		trumpActor[5] = new SymbolSActor(parent, "symbolTrumpClubDown(game)", "128", SYMBOL_TRUMP_CLUB, false);
		trumpActor[5].addChild("decoTrump(game)", 0);
		trumpActor[6] = new SymbolSActor(parent, "symbolTrumpSpadeDown(game)", "128", SYMBOL_TRUMP_SPADE, false);
		trumpActor[6].addChild("decoTrump(game)", 1);
		trumpActor[7] = new SymbolSActor(parent, "symbolTrumpHeartDown(game)", "128", SYMBOL_TRUMP_HEART, false);
		trumpActor[7].addChild("decoTrump(game)", 2);
		trumpActor[8] = new SymbolSActor(parent, "symbolTrumpDiamondDown(game)", "128", SYMBOL_TRUMP_DIAMOND, false);
		trumpActor[8].addChild("decoTrump(game)", 3);
		trumpActor[9] = new SymbolSActor(parent, "symbolTrumpGrandDown(game)", "128", SYMBOL_TRUMP_GRAND, false);
		trumpActor[9].addChild("decoTrump(game)", 4);
		for (int i = 0; i < trumpActor.length; i++) {
			menuGroup.addActor(trumpActor[i]);
			trumpActor[i].setButtonListener(parent);
			trumpActor[i].setVisible(false);
		}
		handActor = new TextureSActor[4];
		for (int i = 0; i < handActor.length; i++) {
			handActor[i] = new TextureSActor(parent, "hand(Game)_" + i);
			g.addActor(handActor[i]);
			handActor[i].setVisible(false);
			handActor[i].setTouchInterface(parent, TOUCH_ID_HAND + i);
		}
		zoomActors = new TextureSActor[2];
		// Slot 1 uses the zoom1 texture and slot 0 uses zoom2. updateZoom picks its anchor offsets
		// by array slot, not by texture.
		zoomActors[1] = new TextureSActor(parent, "zoom1(game)");
		menuGroup.addActor(zoomActors[1]);
		zoomActors[1].setVisible(false);
		zoomActors[0] = new TextureSActor(parent, "zoom2(game)");
		menuGroup.addActor(zoomActors[0]);
		zoomActors[0].setVisible(false);
		// When the GUI debug flag is on, scene2d draws debug outlines for the whole stage and for
		// the top group and its children.
		if (CommonConfig.instance().DEBUG_GUI()) {
			parent.stage().setDebugAll(true);
			parent.stage().setDebugUnderMouse(true);
			parent.topGroup().setDebug(true, true);
		}
	}

	/**
	 * Hit-tests only the menu group and ignores touchability. Per scene2d, x and y are read in
	 * menuGroup's local coordinates.
	 */
	public void setHitActor(float x, float y) {
		hitActor = menuGroup.hit(x, y, false);
	}

	public void clearHitActor() {
		hitActor = null;
	}

	/**
	 * A negative index hides all four hands. A value from 0 to 3 shows that one hand and leaves
	 * the others as they were, so callers pass -1 first to get a single hand.
	 */
	public void showHand(int index) {
		if (index < 0) {
			for (int i = 0; i < handActor.length; i++) {
				handActor[i].setVisible(false);
			}
		} else {
			handActor[index].setVisible(true);
		}
	}

	/**
	 * On a tie, both trophies are shown with texture index 1. Otherwise only the higher scorer's
	 * trophy is shown, with index 0. The shift equals that player's won-card count, so a player
	 * with 10 won cards gets shift (10, 10), one step past the last card of the diagonal win stack
	 * that drawBoard builds with shifts (it, it).
	 */
	public void showTrophy(Board board, int score0, int score1) {
		if (score0 == score1) {
			for (int i = 0; i < trophyActors.length; i++) {
				trophyActors[i].setIndex(1);
				trophyActors[i].setVisible(true);
				int trophyOffset = board.getWonSize(i);
				trophyActors[i].setShift(trophyOffset, trophyOffset);
			}
		} else if (score0 > score1) {
			trophyActors[0].setIndex(0);
			trophyActors[0].setVisible(true);
			int trophyOffset = board.getWonSize(0);
			trophyActors[0].setShift(trophyOffset, trophyOffset);
		} else {
			trophyActors[1].setIndex(0);
			trophyActors[1].setVisible(true);
			int trophyOffset = board.getWonSize(1);
			trophyActors[1].setShift(trophyOffset, trophyOffset);
		}
	}

	/**
	 * Expects 0 to 5 stars per player. Even counts use columns 5, 3, 7, 1 and odd counts use 4, 2,
	 * 6, 0, 8, so any visible run stays centred on column 4: two stars land at 5 and 3, three at
	 * 4, 2 and 6. Stars already visible are not hidden here, so callers run hideStars first.
	 */
	public void showStars(int player, int stars) {
		if (stars % 2 == 0) {
			starActors[0 + player * 5].setShift(5, 0);
			starActors[1 + player * 5].setShift(3, 0);
			starActors[2 + player * 5].setShift(7, 0);
			starActors[3 + player * 5].setShift(1, 0);
			starActors[4 + player * 5].setShift(0, 0);
		} else {
			starActors[0 + player * 5].setShift(4, 0);
			starActors[1 + player * 5].setShift(2, 0);
			starActors[2 + player * 5].setShift(6, 0);
			starActors[3 + player * 5].setShift(0, 0);
			starActors[4 + player * 5].setShift(8, 0);
		}
		for (int i = 0; i < stars; i++) {
			starActors[i + player * 5].setVisible(true);
		}
	}

	/**
	 * Clears both reward displays, stars and trophies, in one call.
	 */
	public void hideStars() {
		for (int i = 0; i < starActors.length; i++) {
			starActors[i].setVisible(false);
		}
		for (int i = 0; i < trophyActors.length; i++) {
			trophyActors[i].setVisible(false);
		}
	}

	public void hideShrink() {
		for (int i = 0; i < shrinkActors.length; i++) {
			shrinkActors[i].setVisible(false);
		}
	}

	/**
	 * Order matters: stop() hides and halts every card, shrink and hand actor before the reward
	 * displays and card backs are reset for the next deal.
	 */
	public void newGame() {
		stop();
		hideStars();
		hideShrink();
		randomBack();
	}

	/**
	 * Sets the back texture index of every card actor to 0. It returns early if create has not run
	 * yet, so it is safe to call before the view exists.
	 */
	public void randomBack() {
		if (cardActor == null)
			return;
		for (int i = 0; i < cardActor.length; i++) {
			int backIndex = 0;
			cardActor[i].setBackIndex(backIndex);
		}
	}

	/**
	 * Resets all per-card marks. markBoard only touches the turn mark, through
	 * clearCardHighlights.
	 */
	public void clearCardMarker() {
		for (int i = 0; i < cardActor.length; i++) {
			cardActor[i].resetMark();
		}
	}

	public void clearCardHighlights() {
		for (int i = 0; i < cardActor.length; i++) {
			cardActor[i].setMarkTurn(false);
		}
	}

	/**
	 * Cancels running card and shrink animations and hides cards, particles and hands. Icons,
	 * stars, trophies and scores are left untouched.
	 */
	public void stop() {
		clearHitActor();
		for (int i = 0; i < cardActor.length; i++) {
			cardActor[i].stop();
			cardActor[i].setFront(false);
			cardActor[i].setVisible(false);
		}
		for (int i = 0; i < shrinkActors.length; i++) {
			shrinkActors[i].stop();
			shrinkActors[i].setVisible(false);
		}
		for (int i = 0; i < handActor.length; i++) {
			handActor[i].setVisible(false);
		}
	}

	/**
	 * Turns every card at depth 1 (the 8 upper cards of each player, 16 in all) with the same
	 * first argument, false, used by startTurnOneCardToFront.
	 */
	public void startTurn16UpperCardsToFront(Board board, int player) {
		for (int i = 0; i < cardActor.length; i++) {
			if (board.depthFromIndex(i) != 1) {
				continue;
			}
			cardActor[i].startTurn(false, 0, Config.CARD_TURN_DURA);
		}
	}

	/**
	 * Turns only the given player's depth 1 cards at positions 0 to 3, which are the four that
	 * drawBoard shows face up before a trump is chosen.
	 */
	public void startTurn4UpperCardsToFront(Board board, int player) {
		for (int i = 0; i < cardActor.length; i++) {
			int depth = board.depthFromIndex(i);
			int plid = board.playerFromIndex(i);
			int pos = board.positionFromIndex(i);
			if (depth != 1) {
				continue;
			}
			if (plid != player) {
				continue;
			}
			if (pos >= 4) {
				continue;
			}
			cardActor[i].startTurn(false, 0, Config.CARD_TURN_DURA);
		}
	}

	/**
	 * Turns the depth 1 cards that startTurn4UpperCardsToFront skips: the given player's positions
	 * 4 to 7 plus all 8 of the other player, 12 in total.
	 */
	public void startTurn12UpperCardsToFront(Board board, int player) {
		for (int i = 0; i < cardActor.length; i++) {
			int depth = board.depthFromIndex(i);
			int plid = board.playerFromIndex(i);
			int pos = board.positionFromIndex(i);
			if (depth != 1) {
				continue;
			}
			if (plid == player) {
				if (pos < 4) {
					continue;
				} else {
					cardActor[i].startTurn(false, 0, Config.CARD_TURN_DURA);
					continue;
				}
			}
			if (plid != player) {
				cardActor[i].startTurn(false, 0, Config.CARD_TURN_DURA);
				continue;
			}
		}
	}

	public void startTurnAllCardsToFront(Board board) {
		for (int i = 0; i < cardActor.length; i++) {
			cardActor[i].startTurn(false, 0, Config.CARD_TURN_DURA);
		}
	}

	public void startTurnOneCardToFront(int actorIndex) {
		cardActor[actorIndex].startTurn(false, 0, Config.CARD_TURN_DURA);
	}

	public void startTurnOneCardToBack(int actorIndex) {
		cardActor[actorIndex].startTurn(true, 0, Config.CARD_TURN_DURA);
	}

	/**
	 * Walks all 8 positions of both players. A lower card is turned only when its upper slot is
	 * empty and its actor still shows the back, so repeated calls never restart a turn already
	 * done.
	 */
	public void startTurnLowerCards(Board board) {
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 2; j++) {
				Card lower = board.getCard(j, 0, i);
				if (board.getCard(j, 1, i) == null) {
					if (lower != null && !cardActor[lower.actorIndex].isFront()) {
						startTurnOneCardToFront(lower.actorIndex);
					}
				}
			}
		}
	}

	/**
	 * Player 1 sends the card to the upper win stack and player 0 to the lower one. i is used for
	 * both shift axes, the same diagonal (it, it) layout that drawBoard uses for won cards.
	 */
	public void startRemoveOneCard(int actorIndex, int player, int i) {
		if (player == 1) {
			cardActor[actorIndex].startMove("upperWinstack(card)", Config.CARD_CLEAR_SPEED, 0, i, i, Config.CARD_CLEAR_CONST_SPEED);
		} else {
			cardActor[actorIndex].startMove("lowerWinstack(card)", Config.CARD_CLEAR_SPEED, 0, i, i, Config.CARD_CLEAR_CONST_SPEED);
		}
	}

	/**
	 * moveToTop runs before the move so the card draws above all other cards while it travels to
	 * the play area.
	 */
	public void startPlayOneCard(int actorIndex, int i) {
		cardActor[actorIndex].moveToTop();
		cardActor[actorIndex].startMove("playstack(card)", Config.CARD_PLAY_SPEED, 0, i, i, Config.CARD_PLAY_CONST_SPEED);
	}

	/**
	 * Turns every card actor, whether or not it is still on the board.
	 */
	public void startGameOverTurn(Board board) {
		startTurnAllCardsToFront(board);
	}

	public void hideTrumpChooser() {
		for (int i = 0; i < trumpChooseActor.length; i++) {
			trumpChooseActor[i].setVisible(false);
		}
		for (int i = 0; i < trumpActor.length; i++) {
			trumpActor[i].setVisible(false);
		}
	}

	/**
	 * Hides all choosers first, so only one player's set is visible afterwards. player must be 0
	 * or 1: player 1 gets slots 0 to 4 and player 0 gets slots 5 to 9.
	 */
	public void showTrumpChooser(int player) {
		hideTrumpChooser();
		trumpChooseActor[player].setVisible(true);
		if (player == 1) {
			for (int i = 0; i < 5; i++) {
				trumpActor[i].setVisible(true);
			}
		} else {
			for (int i = 5; i < 10; i++) {
				trumpActor[i].setVisible(true);
			}
		}
	}

	/**
	 * Each card shrinks away and spawns one particle at the card's current position, with random
	 * texture, scale and offset. it always equals i, and the bounds check keeps it within the 128
	 * particles.
	 */
	public void startShrinking(Board board) {
		int it = 0;
		for (int i = 0; i < cardActor.length; i++) {
			cardActor[i].setAlignment(Align.center);
			cardActor[i].startShrinkAway("gameoverShrink(card)", Config.CARD_SHRINK_DURA);
			if (it < shrinkActors.length) {
				shrinkActors[it].setPosition(cardActor[i].getX(), cardActor[i].getY());
				shrinkActors[it].randomizeIndex();
				shrinkActors[it].randomizeScale();
				shrinkActors[it].randomizePosition();
				shrinkActors[it].startExplode(5000);
			}
			it++;
		}
	}

	/**
	 * Returns false before create has run. Otherwise returns true while any particle reports an
	 * ongoing animation.
	 */
	public boolean isShrinkAnimOngoing() {
		if (shrinkActors == null)
			return false;
		for (int i = 0; i < shrinkActors.length; i++) {
			if (shrinkActors[i].isOngoing()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * stop() first hides every card, so only won cards reappear, face up in the game-over stacks.
	 * Each row holds 8 cards filled from column 7 leftward, with shift (7 - n % 8, n / 8). The
	 * 10th card placed (n = 9) lands at (6, 1). moveToBottom pushes each later-placed card beneath
	 * the earlier ones.
	 */
	public void drawGameOverBoard(Board board, GameOverResult result) {
		stop();
		int stackP0 = 0;
		{
			// Arrange Player 0 stack. Won cards. Play order reversed. Last play card is on top
			int i = board.getWonSize(0) - 1;
			while (i >= 0) {
				Card card = board.getWonCard(0, i);
				cardActor[card.actorIndex].setAutoTheme(true);
				cardActor[card.actorIndex].setIndex(card.card);
				cardActor[card.actorIndex].setThemePosition("lowerGameoverStack(card)");
				cardActor[card.actorIndex].setVisible(true);
				cardActor[card.actorIndex].setFront(true);
				cardActor[card.actorIndex].setShift(7 - stackP0 % 8, stackP0 / 8);
				cardActor[card.actorIndex].moveToBottom();
				stackP0++;
				i--;
			}
		}
		int stackP1 = 0;
		{
			// Arrange Player 1 stack. Won cards. Play order reversed. Last play card is on top
			int i = board.getWonSize(1) - 1;
			while (i >= 0) {
				Card card = board.getWonCard(1, i);
				cardActor[card.actorIndex].setAutoTheme(true);
				cardActor[card.actorIndex].setIndex(card.card);
				cardActor[card.actorIndex].setThemePosition("upperGameoverStack(card)");
				cardActor[card.actorIndex].setVisible(true);
				cardActor[card.actorIndex].setFront(true);
				cardActor[card.actorIndex].setShift(7 - stackP1 % 8, stackP1 / 8);
				cardActor[card.actorIndex].moveToBottom();
				stackP1++;
				i--;
			}
		}
		drawGameOverReward(board, result);
	}

	/**
	 * A null result leaves the reward displays unchanged. Otherwise coins0 and coins1 serve both
	 * as star counts and as the scores compared to pick the trophy.
	 */
	public void drawGameOverReward(Board board, GameOverResult result) {
		if (result != null) {
			hideStars();
			showStars(0, result.coins0);
			showStars(1, result.coins1);
			showTrophy(board, result.coins0, result.coins1);
		}
	}

	/**
	 * Uses the same stack layout as drawGameOverBoard but animated. The n-th card waits n *
	 * CARD_GAME_OVER_MOVE_DELAY before moving, so the cards arrive one after another. Visibility
	 * and face side are not changed here.
	 */
	public void startGameOverMove(Board board) {
		// Arrange Player 0 stack. Won cards. Play order reversed. Last play card is on top
		int stackP0 = 0;
		int iP0 = board.getWonSize(0) - 1;
		while (iP0 >= 0) {
			Card card = board.getWonCard(0, iP0);
			cardActor[card.actorIndex].startMove("lowerGameoverStack(card)", 2500, stackP0 * Config.CARD_GAME_OVER_MOVE_DELAY, 7 - stackP0 % 8,
					stackP0 / 8, true);
			stackP0++;
			iP0--;
		}
		// Arrange Player 1 stack. Won cards. Play order reversed. Last play card is on top
		int stackP1 = 0;
		int iP1 = board.getWonSize(1) - 1;
		while (iP1 >= 0) {
			Card card = board.getWonCard(1, iP1);
			cardActor[card.actorIndex].startMove("upperGameoverStack(card)", 2500, stackP1 * Config.CARD_GAME_OVER_MOVE_DELAY, 7 - stackP1 % 8,
					stackP1 / 8, true);
			stackP1++;
			iP1--;
		}
	}

	public void startDealAllCards(Board board) {
		// Resets every actor the board counts to a hidden, face-down card on the deck, so
		// leftovers from the last game cannot show.
		for (int i = 0; i < board.size(); i++) {
			cardActor[i].stop();
			cardActor[i].setAlignment(Align.center);
			cardActor[i].setFront(false);
			cardActor[i].setVisible(false);
			cardActor[i].setAutoTheme(true);
			cardActor[i].setThemePosition("stack(card)");
			cardActor[i].moveToTop();
		}
		int it = 0;
		// Deals all depth 0 cards before depth 1, and within a depth alternates between players at
		// each position. it counts dealt cards: card it starts at deck shift (it, it) after a
		// delay of it * CARD_DEAL_DELAY.
		for (int depth = 0; depth < 2; depth++) {
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 2; j++) {
					float offset = it * Config.CARD_DEAL_DELAY;
					// Board positions form a 4-wide grid: position 6 maps to column 2, row 1.
					int shiftY = (i / 4);
					int shiftX = i % 4;
					int index = board.indexFromPlayerDepthPos(j, depth, i);
					Card card = board.getCard(j, depth, i);
					if (card == null) {
						continue;
					}
					cardActor[index].setAutoTheme(true);
					cardActor[index].moveToTop();
					cardActor[index].setIndex(card.card);
					cardActor[index].setShift(it, it);
					cardActor[index].setVisible(true);
					cardActor[index].setThemePosition("stack(card)");
					// Depth 0 cards go to the Shift variant of the player's board position, depth
					// 1 cards to the plain one, and player 1 always goes to the upper board.
					if (j == 1) {
						if (depth == 0) {
							cardActor[index].startMove("upperBoardShift(card)", Config.CARD_DEAL_SPEED, offset, shiftX, shiftY, Config.CARD_DEAL_CONST_SPEED);
						} else {
							cardActor[index].startMove("upperBoard(card)", Config.CARD_DEAL_SPEED, offset, shiftX, shiftY, Config.CARD_DEAL_CONST_SPEED);
						}
					} else {
						if (depth == 0) {
							cardActor[index].startMove("lowerBoardShift(card)", Config.CARD_DEAL_SPEED, offset, shiftX, shiftY, Config.CARD_DEAL_CONST_SPEED);
						} else {
							cardActor[index].startMove("lowerBoard(card)", Config.CARD_DEAL_SPEED, offset, shiftX, shiftY, Config.CARD_DEAL_CONST_SPEED);
						}
					}
					it++;
				}
			}
		}
	}

	/**
	 * Clears turn marks, then marks each face-up board card whose flag is false. The flag is true
	 * only for the current player's cards when the play area is empty, or when one card lies there
	 * and isLegalRespondMove accepts the response. So the other player's cards, and every card
	 * once two are in play, are always marked.
	 */
	public void markBoard(WorldState state) {
		Board board = state.board;
		Suite trump = state.trump;
		clearCardHighlights();
		for (int depth = 0; depth < 2; depth++) {
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 2; j++) {
					Card card = board.getCard(j, depth, i);
					if (card == null) {
						continue;
					}
					int index = card.actorIndex;
					int value = card.card;
					boolean flag = false;
					int playAreaSize = board.getPlayAreaSize();
					if (playAreaSize == 0 && j == state.currentPlayer)
						flag = true;
					else if (playAreaSize == 1 && j == state.currentPlayer) {
						int playCard = board.getPlayAreaCard(0).card;
						flag = board.isLegalRespondMove(playCard, value, j, trump);
					}
					if (cardActor[index].isFront()) {
						cardActor[index].setMarkTurn(!flag);
					}
				}
			}
		}
	}

	public void drawBoard(WorldState state) {
		Gdx.app.debug(this.getClass().getSimpleName(), "=== DRAW BOARD ===");
		Board board = state.board;
		Suite trump = state.trump;
		int currentPlayer = state.currentPlayer;
		// Resets every actor to hidden, face down and without animation, so any card the loops
		// below skip stays hidden.
		for (int i = 0; i < board.size(); i++) {
			cardActor[i].stop();
			cardActor[i].setFront(false);
			cardActor[i].setVisible(false);
			cardActor[i].setAutoTheme(true);
			cardActor[i].setAlignment(Align.center);
			cardActor[i].updateSizePos();
		}
		clearCardMarker();
		// Depth 0 is placed before depth 1, and moveToTop makes the upper cards draw over the
		// lower ones at the same spot.
		for (int depth = 0; depth < 2; depth++) {
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 2; j++) {
					int shiftY = (i / 4);
					int shiftX = i % 4;
					Card card = board.getCard(j, depth, i);
					if (card == null) {
						continue;
					}
					CardActor cactor = cardActor[card.actorIndex];
					cactor.moveToTop();
					cactor.setIndex(card.card);
					cactor.setShift(shiftX, shiftY);
					Card upper = board.getCard(j, 1, i);
					boolean cardIsTrump = Deck.isTrump(card.card, trump);
					boolean isHidden = false;
					// A lower card stays face down while the upper card above it is lying in the
					// play area, found by matching player and position of each play-area card's
					// origin.
					for (int k = 0; k < board.getPlayAreaSize(); k++) {
						int index = board.getPlayAreaCardOrigin(k);
						int pl = board.playerFromIndex(index);
						int depth2 = board.depthFromIndex(index);
						int pos2 = board.positionFromIndex(index);
						if (pl == j && pos2 == i && depth2 == 1 && depth == 0) {
							isHidden = true;
						}
					}
					// Before a trump is chosen, the current player's lower cards at positions 0 to
					// 3 are the only ones not hidden.
					if (trump == null) {
						// No trump yet: hide the other player's cards and
						// positions from 4 on.
						if (j != currentPlayer) {
							isHidden = true;
						}
						if (i >= 4) {
							isHidden = true;
						}
					}
					if (depth == 1 && trump != null) {
						// Upper cards once the trump is known
						cactor.setFront(true);
						cactor.setMarkTrump(cardIsTrump);
					} else if (depth == 1 && trump == null) {
						// No trump yet: only the current player's first
						// four upper cards are shown
						if (j == currentPlayer && i < 4) {
							cactor.setFront(true);
						} else {
							cactor.setFront(false);
						}
					} else if (upper == null && isHidden == false) {
						// Lower cards no longer covered by an upper card
						cactor.setFront(true);
						cactor.setMarkTrump(cardIsTrump);
					} else {
						cactor.setFront(false);
					}
					cactor.setVisible(true);
					if (j == 1) {
						// Player 1 uses the upper board
						if (depth == 0) {
							cactor.setThemePosition("upperBoardShift(card)");
						} else {
							cactor.setThemePosition("upperBoard(card)");
						}
					} else {
						if (depth == 0) {
							cactor.setThemePosition("lowerBoardShift(card)");
						} else {
							cactor.setThemePosition("lowerBoard(card)");
						}
					}
				}
			}
		}
		// Won cards are placed face down on each player's win stack with diagonal shifts (it, it).
		// it counts only non-null entries, so gaps do not leave holes in the stack.
		for (int i = 0; i < 2; i++) {
			int it = 0;
			for (int j = 0; j < board.size(); j++) {
				Card card = board.getWonCard(i, j);
				if (card == null) {
					continue;
				}
				int index = card.actorIndex;
				int value = card.card;
				cardActor[index].moveToTop();
				cardActor[index].setIndex(value);
				cardActor[index].setShift(it, it);
				cardActor[index].setFront(false);
				cardActor[index].setVisible(true);
				if (i == 1) {
					cardActor[index].setThemePosition("upperWinstack(card)");
				} else {
					cardActor[index].setThemePosition("lowerWinstack(card)");
				}
				it++;
			}
		}
		// Play-area cards are drawn last and face up, so they sit above everything. The player
		// index is used as shift, so two played cards never fully overlap.
		for (int i = 0; i < board.getPlayAreaSize(); i++) {
			Card card = board.getPlayAreaCard(i);
			if (card == null) {
				continue;
			}
			int player = board.getPlayAreaPlayerIndex(i);
			int index = card.actorIndex;
			int value = card.card;
			cardActor[index].moveToTop();
			cardActor[index].setIndex(value);
			cardActor[index].setShift(player, player);
			cardActor[index].setFront(true);
			cardActor[index].setVisible(true);
			cardActor[index].setThemePosition("playstack(card)");
		}
	}

	/**
	 * Returns false before create has run. Otherwise returns true while any card actor reports an
	 * ongoing animation.
	 */
	public boolean isCardAnimOngoing() {
		if (cardActor == null)
			return false;
		for (int i = 0; i < cardActor.length; i++) {
			if (cardActor[i].isOngoing()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each zoom actor is visible exactly when state.useZoom is set. Its rectangle is computed by
	 * treating getX and getY as its centre, and it is paired with a fixed offset that depends on
	 * screen orientation and array slot. When zoom is off, no actor registers and the stage zoom
	 * is cleared.
	 */
	public void updateZoom(WorldState state, ScreenStage stage) {
		boolean hasActiveActor = false;
		int actorIndex = 0;
		for (TextureSActor actor : zoomActors) {
			actor.setVisible(state.useZoom);
			if (state.useZoom) {
				float w = actor.getWidth();
				float h = actor.getHeight();
				float x = actor.getX() - w / 2;
				float y = actor.getY() - h / 2;
				float ax = 0;
				float ay = 0;
				if (Theme.it().orientation() == Orientation.PORTRAIT) {
					if (actorIndex == 0) {
						ax = -295;
						ay = 0;
					} else if (actorIndex == 1) {
						ax = -295;
						ay = 180;
					} else {
						System.err.println("Unkownm zoom actor " + actorIndex);
					}
				} else {
					if (actorIndex == 0) {
						ax = -335;
						ay = 70;
					} else if (actorIndex == 1) {
						ax = -335;
						ay = 110;
					} else {
						System.err.println("Unkownm zoom actor " + actorIndex);
					}
				}
				stage.setZoom(actor, x, y, w, h, ax, ay, 10, 10);
				hasActiveActor = true;
			}
			actorIndex++;
		}
		if (hasActiveActor == false)
			stage.clearZoom();
	}

	public void update(WorldState state) {
		if (state.phase == GamePhase.GAME_OVER) {
			// The play symbol is enabled only in the GAME_OVER phase.
			symbolActor[SYMBOL_PLAY].setEnabled(true);
		} else {
			symbolActor[SYMBOL_PLAY].setEnabled(false);
		}
		for (int i = 0; i < trumpActors.length; i++) {
			if (state.trump != null) {
				int trumpVal = state.trump.value();
				trumpActors[i].setIndex(trumpVal);
				trumpActors[i].setVisible(true);
			} else {
				trumpActors[i].setVisible(false);
			}
		}
		// Outside move input, both player icons and both turn markers are hidden.
		if (state.phase == GamePhase.INPUT_MOVES) {
			if (state.currentPlayer == 0) {
				iconActors[0].setVisible(true);
				iconActors[1].setVisible(true);
				inputActors[0].setVisible(true);
				inputActors[1].setVisible(false);
			} else {
				iconActors[0].setVisible(true);
				iconActors[1].setVisible(true);
				inputActors[0].setVisible(false);
				inputActors[1].setVisible(true);
			}
			if (state.inputType[0] == InputType.PLAYER) {
				iconActors[0].setIndex(ICON_PLAYER_0);
			} else {
				iconActors[0].setIndex(ICON_PLAYER_1);
			}
			if (state.inputType[1] == InputType.PLAYER) {
				iconActors[1].setIndex(ICON_PLAYER_0);
			} else {
				iconActors[1].setIndex(ICON_PLAYER_1);
			}
		} else {
			iconActors[0].setVisible(false);
			iconActors[1].setVisible(false);
			inputActors[0].setVisible(false);
			inputActors[1].setVisible(false);
		}
		// Below a theme scale of 0.75, the card quality symbol is both disabled and hidden.
		if (Theme.it().scale() < 0.75) {
			symbolActor[SYMBOL_CARDS].setEnabled(false);
			symbolActor[SYMBOL_CARDS].setVisible(false);
		} else {
			symbolActor[SYMBOL_CARDS].setEnabled(true);
			symbolActor[SYMBOL_CARDS].setVisible(true);
		}

		int upperScore = 0;
		int lowerScore = 0;
		{
			// Update game score
			if (state.inputType[0] == InputType.PLAYER && state.inputType[1] == InputType.PLAYER) {
				upperScore = state.getScoreHumanPlayer0();
				lowerScore = state.getScoreHumanPlayer1();
			}
			if (state.inputType[0] == InputType.PLAYER && state.inputType[1] == InputType.AI) {
				upperScore = state.getScoreHumanVSAIWon();
				lowerScore = state.getScoreHumanVSAILoss();
			}
			if (state.inputType[0] == InputType.AI && state.inputType[1] == InputType.PLAYER) {
				upperScore = state.getScoreHumanVSAILoss();
				lowerScore = state.getScoreHumanVSAIWon();
			}
			if (state.inputType[0] == InputType.AI && state.inputType[1] == InputType.AI) {
				upperScore = state.getScoreAIPlayer0();
				lowerScore = state.getScoreAIPlayer1();
			}
		}
		updateNumberActor(statscore0, upperScore, SCORE_DIGITS);
		updateNumberActor(statscore1, lowerScore, SCORE_DIGITS);
		updateNumberActor(gamescore0, state.board.score(0), 3);
		updateNumberActor(gamescore1, state.board.score(1), 3);
	}

	/**
	 * Writes number into the given number of digit actors, starting at actor 0.
	 */
	private void updateNumberActor(TextureSActor[] digits, int number, int digitDimension) {
		DigitsUtil.updateNumberActors(digits, 0, digitDimension, number);
	}

	/**
	 * Flips each actor between the low-detail and the full card theme based on its own current
	 * theme, and sets world.forceSD to match. Since every actor is created with the same theme,
	 * they all flip together. drawBoard then lays the cards out again in the new theme.
	 */
	public void changeCards(WorldState world) {
		for (int i = 0; i < cardActor.length; i++) {
			if (cardActor[i].themeName().equals(cardSD)) {
				cardActor[i].changeTheme(cardHD);
				world.forceSD = false;
			} else {
				cardActor[i].changeTheme(cardSD);
				world.forceSD = true;
			}
		}
		drawBoard(world);
	}
}
