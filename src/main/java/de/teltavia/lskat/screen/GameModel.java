/*
 * Runs a two-player card game on the shared WorldState, which it fetches from the provider on
 * every call, so the model itself keeps only the deck and two record strings. newGame shuffles and
 * deals the deck onto the board and alternates the starting player. move puts one legal card of
 * the current player into the play area. Once two cards lie there, evaluateMove gives the trick to
 * its winner, hands that player the lead and checks whether the game is over. When the game is
 * over it converts scores into points and adds them to the persistent statistics.
 */
package de.teltavia.lskat.screen;

import com.badlogic.gdx.Gdx;

import de.teltavia.common.util.Rnd;
import de.teltavia.lskat.Config;
import de.teltavia.lskat.model.Board;
import de.teltavia.lskat.model.Card;
import de.teltavia.lskat.model.Deck;
import de.teltavia.lskat.model.GameOverResult;
import de.teltavia.lskat.model.Suite;
import de.teltavia.lskat.model.WorldState;
import de.teltavia.lskat.model.WorldStateProvider;
import de.teltavia.lskat.model.state.GamePhase;
import de.teltavia.lskat.model.state.InputType;

import java.util.Random;

public class GameModel {

  /**
   * Null until the first newGame; after that it holds the board's text form as dealt.
   */
  private String initDeck = null;
  /**
   * Cleared in newGame and extended by two characters per played card in move, so it records the
   * card order of the running game.
   */
  private String moves = null;
  private Deck deck;
  private WorldStateProvider parent;

  public GameModel(WorldStateProvider parent) {
    this.parent = parent;
    // The same 32-card deck object is reshuffled and redealt for every game.
    deck = new Deck(32);
  }

  public void create() {

  }

  public String initDeckString() {
    return initDeck;
  }

  public String moveString() {
    return moves;
  }

  public Deck deck() {
    return deck;
  }

  /**
   * Fetched on each call, so the model always works on whatever WorldState the provider currently
   * holds.
   */
  private WorldState state() {
    return parent.getState();
  }

  public void newMove() {
    WorldState world = state();
    world.board.resetMove();
  }

  /**
   * Counts the game, resets the move number and deals. The starting player flips each call: with
   * startPlayer 0, this game starts with player 0 and the next with player 1.
   */
  public void newGame() {
    WorldState world = state();
    world.gameCounter++;
    world.move = 0;
    deck.shuffle();
    // When the config supplies fixed cards, they replace the shuffled order, giving a repeatable
    // deal.
    if (Config.DEBUG_CARDS != null) {
      deck.setCards(Config.DEBUG_CARDS);
    }
    world.board.resetGame();
    world.board.loadFromDeck(deck);
    // Kept as a copy of the deck as dealt, apart from the deck that later games reshuffle.
    world.initialDeck = deck.copy();
    world.trump = null;
    if (Config.DEBUG_PRINT) {
      Gdx.app.log(this.getClass().getSimpleName(), "Starting new game " +
                                                   "startplayer is " + world.startPlayer +
                                                   " TRUMP is " + world.trump);
    }
    world.currentPlayer = world.startPlayer;
    // startnowPlayer remembers who began this game, because startPlayer is already flipped for the
    // next one and GameOverResult needs the real starter.
    world.startnowPlayer = world.startPlayer;
    world.startPlayer = 1 - world.startPlayer;
    initDeck = world.board.toCString();
    moves = "";
  }

  public void evaluateMove() {
    WorldState world = state();
    Board board = world.board;

    // Expects both cards of the trick in the play area: index 0 is the lead card, index 1 the
    // response.
    Card o0 = board.getPlayAreaCard(0);
    Card o1 = board.getPlayAreaCard(1);

    int whoWon = Deck.whoWonMove(o0.card, o1.card, world.trump);
    if (Config.DEBUG_PRINT) {
      Gdx.app.log(this.getClass().getSimpleName(), "MOVEy " + Deck.name(o0.card) + " and " +
                                                   Deck.name(o1.card));
    }
    int player;
    // After the lead card, move switches currentPlayer to the responder and leaves it there, so
    // here currentPlayer is the responder. whoWon 1 gives the trick to the responder and any other
    // value to the leader. Example: player 0 leads, player 1 answers, whoWon 1 means player 1
    // takes it.
    if (whoWon == 1) {
      player = world.currentPlayer;
    } else {
      player = 1 - world.currentPlayer;
    }
    board.finishMove(player);
    // The trick winner leads the next trick.
    world.currentPlayer = player;
    world.move++;
    // The game-over check runs after every trick, and the phase returns to input only while it
    // yields null.
    GameOverResult result = evaluteGame();
    if (result != null) {
      world.phase = GamePhase.GAME_OVER;
      setGameOverScoreStatistic(result);
    } else {
      world.phase = GamePhase.INPUT_MOVES;
    }
  }

  /**
   * Returns null while cards remain, and a result once the cards won by both players cover the
   * whole board. Points per player: 120 with the opponent winning nothing gives 5, 120 otherwise
   * gives 4, at least 90 gives 3, at least 60 gives 1, else 0. Example: 95 against 25 gives 3 and
   * 0; exactly 60 still earns 1.
   */
  public GameOverResult evaluteGame() {
    WorldState world = state();
    Board board = world.board;
    if (board.getWonSize(0) + board.getWonSize(1) == board.size()) {
      int points0;
      int points1;
      // game over
      int score0 = board.score(0);
      int score1 = board.score(1);
      int winCount0 = board.getWonSize(0);
      int winCount1 = board.getWonSize(1);
      if (score0 == 120 && winCount1 == 0) {
        points0 = 5;
      } else if (score0 == 120 && winCount1 > 0) {
        points0 = 4;
      } else if (score0 >= 90) {
        points0 = 3;
      } else if (score0 >= 60) {
        points0 = 1;
      } else {
        points0 = 0;
      }
      if (score1 == 120 && winCount0 == 0) {
        points1 = 5;
      } else if (score1 == 120 && winCount0 > 0) {
        points1 = 4;
      } else if (score1 >= 90) {
        points1 = 3;
      } else if (score1 >= 60) {
        points1 = 1;
      } else {
        points1 = 0;
      }
      if (Config.DEBUG_PRINT) {
        Gdx.app.log(this.getClass().getSimpleName(),
                    "Game over with scores " + score0 + " vs " + score1 + " cards " +
                    winCount0 + " " + winCount1 + " points " + points0 + " vs " + points1);
      }
      return new GameOverResult(points0, points1, score0, score1, world.startnowPlayer);
    }
    return null;
  }

  /**
   * Adds the points to lifetime counters chosen by who controls each seat. In human-versus-AI
   * games the human's points count as won even when the human sits in seat 1. Only the two human
   * pairings raise a game count here.
   */
  private void setGameOverScoreStatistic(GameOverResult result) {
    WorldState world = state();
    int points0 = result.coins0;
    int points1 = result.coins1;
    if (world.inputType[0] == InputType.PLAYER && world.inputType[1] == InputType.PLAYER) {
      world.setGameCntHumanVSHuman(world.getGameCntHumanVSHuman() + 1);
    }
    if (world.inputType[0] == InputType.PLAYER && world.inputType[1] == InputType.AI) {
      world.setGameCntHumanVSAI(world.getGameCntHumanVSAI() + 1);
    }
    if (world.inputType[0] == InputType.AI && world.inputType[1] == InputType.PLAYER) {
      world.setGameCntHumanVSAI(world.getGameCntHumanVSAI() + 1);
    }
    if (world.inputType[0] == InputType.PLAYER && world.inputType[1] == InputType.PLAYER) {
      world.setScoreHumanPlayer0(world.getScoreHumanPlayer0() + points0);
      world.setScoreHumanPlayer1(world.getScoreHumanPlayer1() + points1);
    }
    if (world.inputType[0] == InputType.PLAYER && world.inputType[1] == InputType.AI) {
      world.setScoreHumanVSAIWon(world.getScoreHumanVSAIWon() + points0);
      world.setScoreHumanVSAILoss(world.getScoreHumanVSAILoss() + points1);
    }
    if (world.inputType[0] == InputType.AI && world.inputType[1] == InputType.PLAYER) {
      world.setScoreHumanVSAIWon(world.getScoreHumanVSAIWon() + points1);
      world.setScoreHumanVSAILoss(world.getScoreHumanVSAILoss() + points0);
    }
    if (world.inputType[0] == InputType.AI && world.inputType[1] == InputType.AI) {
      world.setScoreAIPlayer0(world.getScoreAIPlayer0() + points0);
      world.setScoreAIPlayer1(world.getScoreAIPlayer1() + points1);
    }
  }

  /**
   * Plays at most one card. It returns false without change once two cards are in the play area,
   * until the trick is evaluated. For each of the 8 columns, the current player's row-1 card is
   * taken first and the row-0 card only when row 1 is empty there. The first column whose card has
   * the given actor index and is legal is played.
   */
  public boolean move(int playerID) {
    WorldState world = state();
    Board board = world.board;

    // should we go to commit move?
    if (board.getPlayAreaSize() >= 2) {
      return false;
    }
    for (int cardNumber = 0; cardNumber < 8; cardNumber++) {
      int row = -1;
      // try first to play something in the 2nd row (gattung order) for the current player
      Card tr = board.getCard(world.currentPlayer, 1, cardNumber);
      // if there is nothing there, check the first row
      Card tg0 = board.getCard(world.currentPlayer, 0, cardNumber);
      Card tg = null;
      if (tr != null) {
        tg = tr;
        row = 1;
      } else if (tg0 != null) {
        tg = tg0;
        row = 0;
      }

      if (tg != null) {
        boolean isLegalMove = isLegalMove(board, tg.card, world.currentPlayer, world.trump);
        // playerID is compared with the card's actor index, so it selects one specific card rather
        // than a seat.
        if (playerID == tg.actorIndex && isLegalMove) {
          moves += Deck.cardTo2String(tg.card);

          state().board.move(world.currentPlayer, row, cardNumber);
          // Only after the lead card does the turn pass; after the response, currentPlayer stays
          // on the responder, which evaluateMove relies on.
          if (board.getPlayAreaSize() == 1) {
            world.currentPlayer = 1 - world.currentPlayer;
          }
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Any card may lead. A response must satisfy the board's rule against the lead card and trump.
   * With two cards already played, nothing is legal.
   */
  private boolean isLegalMove(Board board, int card, int playerIndex, Suite trump) {
    int playAreaSize = board.getPlayAreaSize();
    return playAreaSize == 0 ||
         playAreaSize == 1 &&
           board.isLegalRespondMove(board.getPlayAreaCard(0).card, card, playerIndex, trump);
  }

  public void moveCard(int from, int to) {
    //  TODO add implementation
  }

  /**
   * Plays 15 complete tricks straight on the board: row-1 columns 0 to 7, then row-0 columns 0 to
   * 6, all won by w. It ends with player 0 leading row 0 column 7 and player 1 to answer, one card
   * before the end.
   */
  private void fakeGame(int type) {
    WorldState world = state();
    // type 0: player 0 wins every move, type 1: player 1 wins every move, otherwise random winner
    Random rnd = Rnd.instance().rnd();
    int w;
    if (type == 0) {
      w = 0;
    } else if (type == 1) {
      w = 1;
    } else {
      // Draws 0 or 1, so either player may be chosen.
      w = rnd.nextInt(2);
    }
    Gdx.app.error(this.getClass().getSimpleName(), "Warning: Fake game setup type=" + type + " w=" + w);
    world.board.resetMove();
    world.board.move(0, 1, 0);
    world.board.move(1, 1, 0);
    world.board.finishMove(w);

    world.board.resetMove();
    world.board.move(0, 1, 1);
    world.board.move(1, 1, 1);
    world.board.finishMove(w);

    world.board.resetMove();
    world.board.move(0, 1, 2);
    world.board.move(1, 1, 2);
    world.board.finishMove(w);

    world.board.resetMove();
    world.board.move(0, 1, 3);
    world.board.move(1, 1, 3);
    world.board.finishMove(w);

    world.board.resetMove();
    world.board.move(0, 1, 4);
    world.board.move(1, 1, 4);
    world.board.finishMove(w);

    world.board.resetMove();
    world.board.move(0, 1, 5);
    world.board.move(1, 1, 5);
    world.board.finishMove(w);

    world.board.resetMove();
    world.board.move(0, 1, 6);
    world.board.move(1, 1, 6);
    world.board.finishMove(w);

    world.board.resetMove();
    world.board.move(0, 1, 7);
    world.board.move(1, 1, 7);
    world.board.finishMove(w);

    world.board.resetMove();
    world.board.move(0, 0, 0);
    world.board.move(1, 0, 0);
    world.board.finishMove(w);

    world.board.resetMove();
    world.board.move(0, 0, 1);
    world.board.move(1, 0, 1);
    world.board.finishMove(w);

    world.board.resetMove();
    world.board.move(0, 0, 2);
    world.board.move(1, 0, 2);
    world.board.finishMove(w);

    world.board.resetMove();
    world.board.move(0, 0, 3);
    world.board.move(1, 0, 3);
    world.board.finishMove(w);

    world.board.resetMove();
    world.board.move(0, 0, 4);
    world.board.move(1, 0, 4);
    world.board.finishMove(w);

    world.board.resetMove();
    world.board.move(0, 0, 5);
    world.board.move(1, 0, 5);
    world.board.finishMove(w);

    world.board.resetMove();
    world.board.move(0, 0, 6);
    world.board.move(1, 0, 6);
    world.board.finishMove(w);


    world.board.resetMove();
    world.board.move(0, 0, 7);
    world.currentPlayer = 1;
  }
}
