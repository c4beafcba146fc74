/*
 * Picks the card a computer player plays in a two-player trick game, and hands trump choice to
 * AiTrumpSelect. aiMove copies the live Board into an AIBoard and branches on whether a card has
 * been led. When leading, initiateMove tries each of the eight positions and scores it by the
 * opponent's best reply from answerMove plus rulebaseFirstMover. When answering, answerMove scores
 * each legal card by evaluteGame, rulebaseAnswerMover and a random jitter. Random values come
 * first from two fixed static tables through static counters that all instances share, and only
 * then from the injected Random; each value drawn is also appended to a public static list.
 */
package de.teltavia.lskat.ai;

import com.badlogic.gdx.Gdx;

import de.teltavia.lskat.Config;
import de.teltavia.lskat.WorldTransient;
import de.teltavia.lskat.model.Board;
import de.teltavia.lskat.model.Card;
import de.teltavia.lskat.model.CardType;
import de.teltavia.lskat.model.Deck;
import de.teltavia.lskat.model.Suite;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class AIEngineCompatOld extends AIEngineBase {

  /**
   * Codes returned by findCard. They are kept apart from the player indices 0 and 1 and from -1,
   * which means the card was not found.
   */
  private static final int CARD_CURRENTLY_PLAYED = 2;
  private static final int CARD_PLAYED = 3;
  /**
   * RULE_* values are bonuses, or penalties when negative, that the two rulebase methods add to a
   * candidate card's rating.
   */
  private static final double RULE_FIRST_MOVER = 2000;
  private static final double RULE_PULL_TRUMP = 5000;
  private static final double RULE_FREE_TEN = 10000;
  private static final double RULE_CATCH_TEN = 7500;
  private static final double RULE_HUNTER_ACE = -10000;
  private static final double RULE_SUPPORT_ACE = -7000;

  private static final double RULE_SAVE_TRUMP = -5000;
  private static final double RULE_KILL_HUNTER_ACE = 12500;
  private static final double RULE_PROTECT_TEN = -7000;
  /**
   * RATING_* values are the weights evaluteGame uses. The four result weights at the end are
   * chosen by thresholds of 120, 90, more than 60 and exactly 60 card points.
   */
  private static final double RATING_AMOUNT_TENS = 500;
  private static final double RATING_AMOUNT_JACKS = 4250;
  private static final double RATING_AMOUNT_ACES = 1500;
  private static final double RATING_AMOUNT_OPENCARD1 = 1750;
  private static final double RATING_AMOUNT_OPENCARD2 = 875;
  private static final double RATING_AMOUNT_TRUMPCARD = 1500;
  private static final double RATING_JACK_OF_CLUBS = 400;
  private static final double RATING_JACK_OF_SPADE = 300;
  private static final double RATING_JACK_OF_HEART = 200;
  private static final double RATING_JACK_OF_DIAMOND = 100;
  private static final double RATING_ONE_POINT = 500;
  private static final double RATING_REMIS = 20000;
  private static final double RATING_WON = 50000;
  private static final double RATING_SCHNEIDER = 70000;
  private static final double RATING_SCHWARZ = 100000;

  /**
   * Used only once the matching fixed table is exhausted.
   */
  private Random rnd = null;

  /**
   * Every value drawn by answerMove (double) and evaluteGame (float) is appended here. These lists
   * are static, shared by all instances and never cleared in this class, so they grow with every
   * evaluation.
   */
  public static List<Double> rnds1 = new LinkedList<>();
  public static List<Float> rnds2 = new LinkedList<>();

  /**
   * Read in order by answerMove while cntx1 is below its length. Each entry is used the same way
   * as a nextDouble() result.
   */
  private static double[] rndx1 =
      new double[] {
        0.1784962914431275,
        0.18020884196162623,
        0.8707544305024213,
        0.8872575290881993,
        0.43372155936451284,
        0.6449180410022756,
        0.3923848236273262,
        0.5693145656239218,
        0.33052117766220934,
        0.9484324858928228,
        0.5941158804577582,
        0.6748907477600885,
        0.8341850410358096,
        0.39112333127335563,
        0.11206480192194479,
        0.3831394172281638,
        0.9386130761892797,
        0.3833358548608432,
        0.5647112766809974,
        0.11078868434172062,
        0.16263745289732867,
        0.37760040526775607,
        0.5081827223725663,
        0.6719145536703983,
        0.49643305515659364,
        0.42731403200929674,
        0.2172533525652116,
        0.4717368150804271,
        0.8265294151880694,
        0.9639052920917243,
        0.2186552448739949,
        0.12857315070751896,
        0.8892664736262457,
        0.846169531718507,
        0.24659144417703383,
        0.38298524616383833,
        0.20620268336019743,
        0.8550903670538406,
        0.8879941948070401,
        0.28442800451572847,
        0.6231379927406457,
        0.7839717591732829,
        0.8359766047056338,
        0.9719126576871571,
        0.6313690711643211,
        0.7537119294952356,
        0.43553909917747424,
        0.7499455673208136,
        0.1429184564184972,
        0.5549344206054635,
        0.024400207105472083,
        0.34824526918889787,
        0.6073699905484824,
        0.07426658154749977,
        0.7347589879711427,
        0.8530330404376113,
        0.12166414052987118,
        0.28408220799205863,
        0.10838918787379959,
        0.7207185754074809,
        0.8354947607823547,
        0.17311945391160588,
        0.5648177359426296,
        0.9701682124287779,
        0.9879212424151504,
        0.6852927203221608,
        0.6141483520466743,
        0.4141266739613685,
        0.6850568832059142,
        0.43138004777287964,
        0.13782817707269246,
        0.1334387241270385,
        0.8789670139349001,
        0.2084865177483951,
        0.7298232440839136,
        0.536996696569869,
        0.8244255710103509,
        0.9406984388942203,
        0.29702686213089846,
        0.3175023391620898,
        0.41485567441776905,
        0.9728196631059076,
        0.36534544422344717,
        0.22268277327222763,
        0.6985212885558788,
        0.6679518568510397,
        0.7732079019265478,
        0.7266176120382677,
        0.4461026759465214,
        0.5020790105566093,
        0.1237063708643783,
        0.45528151268555084,
        0.35256592733970615,
        0.2653451544829869,
        0.9754183719060866,
        0.7579415038888843,
        0.3817193919518238,
        0.3215232771125457,
        0.9072023928227245,
        0.04088382009366953,
        0.906872866644788,
        0.5440372445175016,
        0.03992618398469905,
        0.7277725336658071,
        0.8879679914186078,
        0.9033328053628265,
        0.0786839473816765,
        0.708767417830678,
        0.7874631810220379,
        0.18116006925504258,
        0.8864670702995627,
        0.051985395748339824,
        0.4873432675679328,
        0.40490785492720716,
        0.9284346826158179,
        0.35070563618048556,
        0.2870457387767289,
        0.5585495319803974,
        0.29076299053773547,
        0.4866432406727558,
        0.8156583116609645,
        0.9162676226487368,
        0.34614467453453257,
        0.15198730920460501,
        0.7040830057215818,
        0.5197829153580813,
        0.1821317408198596,
        0.2998029680853318,
        0.2364909840941003,
        0.5453987857988875,
        0.020966255467649852,
        0.6504179812266593,
        0.11129302388820661,
        0.3181760787668253,
        0.7625757010706015,
        0.9841413944078975,
        0.1326118549694747,
        0.5917705827141386,
        0.9493907420435632,
        0.39630939397017273,
        0.45687153682079584,
        0.3047252692755733,
        0.8503511809187216,
        0.9685698670643751,
        0.6791726416118256,
        0.19108077596846473,
        0.06854378061558297,
        0.40524231265768695,
        0.9627325515322448,
        0.5967188046714283,
        0.5676630852010239,
        0.0031354115616067935,
        0.788600003559924,
        0.5804165234681472,
        0.07717847451778592,
        0.7317236959503883,
        0.2617424948869156,
        0.2348303332931262,
        0.6875200698090561,
        0.21049981615909386,
        0.6241056225769399,
        0.5580954086956419,
        0.6844645399113152,
        0.9605612053300757,
        0.3827077998187193,
        0.5635847189907235,
        0.8085569180130869,
        0.5702309472947605,
        0.8986518016359712,
        0.7737832691414642,
        0.06609528072058646,
        0.9728580625990432,
        0.03940071888793928,
        0.7405947736232472,
        0.40347941646485785,
        0.48657592457632326,
        0.8324183915763099,
        0.3694789793333657,
        0.3183475036003598,
        0.20738629601991831,
        0.977607040685477,
        0.40646022026834816,
        0.9542772854630632,
        0.3294995977582261,
        0.9274308698729888,
        0.2826835238503398,
        0.5500921025296742,
        0.4100308166525334,
        0.4135904712441898,
        0.5800653931536367,
        0.12943258209074093,
        0.9850247174244466,
        0.13483396238212875,
        0.502530803057369,
        0.24980431227416233,
        0.9530803354862998,
        0.8638472756575909,
        0.248751799734668,
        0.039404648755832494,
        0.6342059808990216,
        0.7937666290886962,
        0.8650059991900457,
        0.2767575168875449,
        0.15271264823404407,
        0.421956288588605,
        0.1148770094164342,
        0.4721137068902287,
        0.6770380172366475,
        0.9373179168985176,
        0.3392251219130906,
        0.46408684883784845,
        0.03149465233179671,
        0.12408753245904536,
        0.03295056457300305,
        0.07508677232920613,
        0.5897722314986147,
        0.8583531024234426,
        0.5765800448147862,
        0.6967453469121206,
        0.865531933141171,
        0.34153266939077165,
        0.5117130209433095,
        0.7751125194642142,
        0.2838341194616474,
        0.6088252369894441,
        0.05669463516023887,
        0.03148342657549119,
        0.7577962478616869,
        0.699983675381827,
        0.10552438623524374,
        0.894610032396331,
        0.48765039237932606,
        0.5829752972332793,
        0.7601727977312764,
        0.2598753610772886,
        0.00123537416000441,
        0.3352984614169272,
        0.007735951384560735,
        0.3785046033437294
      };
  /**
   * Read in order by evaluteGame while cntx2 is below its length. Each entry is cast to float
   * before use.
   */
  private static double[] rndx2 =
      new double[] {
        0.391383,
        0.7523433,
        0.13362885,
        0.20555961,
        0.96318483,
        0.21715039,
        0.9243497,
        0.4282742,
        0.36759204,
        0.62208176,
        0.62188596,
        0.50214475,
        0.6848578,
        0.4014625,
        0.69943935,
        0.81302154,
        0.9207864,
        0.55251545,
        0.35429037,
        0.26737344,
        0.36720663,
        0.13705647,
        0.16974854,
        0.5336462,
        0.96857935,
        0.78227216,
        0.6631725,
        0.9783483,
        0.5113496,
        0.05691719,
        0.84964776,
        0.5150461,
        0.99170566,
        0.84779096,
        0.59591144,
        0.7003051,
        0.18415713,
        0.60012364,
        0.79363006,
        0.3710593,
        0.93388397,
        0.7435914,
        0.6412294,
        0.6568986,
        0.9429169,
        0.7822614,
        0.89171904,
        0.9178034,
        0.468392,
        0.7912386,
        0.383646,
        0.61391646,
        0.99767035,
        0.41971827,
        0.013450325,
        0.22711319,
        0.15983826,
        0.68909866,
        0.22979295,
        0.42637575,
        0.19489026,
        0.36324322,
        0.81385094,
        0.86327106,
        0.2862153,
        0.663306,
        0.29560626,
        0.31548488,
        0.59529257,
        0.96699554,
        0.5568219,
        0.6013364,
        0.9267684,
        0.3117935,
        0.39312327,
        0.40982598,
        0.5925322,
        0.57877326,
        0.56303406,
        0.5816158,
        0.4495715,
        0.009372592,
        0.38126665,
        0.93017846,
        0.46104085,
        0.7221153,
        0.70585227,
        0.47636366,
        0.4824776,
        0.4871753,
        0.37646496,
        0.3271799,
        0.97890437,
        0.25733972,
        0.7435096,
        0.027861416,
        0.59966224,
        0.17063075,
        0.9935398,
        0.69829303,
        0.41115588,
        0.46634066,
        0.7655846,
        0.62994176,
        0.058779716,
        0.752847,
        0.09029269,
        0.2655468,
        0.34008718,
        0.28738034,
        0.123696566,
        0.18096405,
        0.40184826,
        0.5292229,
        0.54661316,
        0.67008036,
        0.7431401,
        0.03992623,
        0.69899714,
        0.5093383,
        0.1744135,
        0.893421,
        0.046906233,
        0.4845699,
        0.8178739,
        0.18430161,
        0.58183527,
        0.70482063,
        0.8706143,
        0.63049203,
        0.058024287,
        0.84779215,
        0.25760794,
        0.0034036636,
        0.49606502,
        0.61941165,
        0.49103194,
        0.841391,
        0.11243403,
        0.58406836,
        0.7005068,
        0.79897064,
        0.32955825,
        0.8362069,
        0.21232325,
        0.80052716,
        0.9860505,
        0.44285178,
        0.7726229,
        0.54455763,
        0.08046162,
        0.5982236,
        0.52975225,
        0.07782692,
        0.47854632,
        0.7151378,
        0.7430977,
        0.3100431,
        0.5904903,
        0.25992614,
        0.7217403,
        0.65320635,
        0.66375375,
        0.85951096,
        0.8420541,
        0.09449798,
        0.5935071,
        0.34721947,
        0.14573163,
        0.7734721,
        0.3262741,
        0.3262931,
        0.8374649,
        0.0943324,
        0.4190597,
        0.18243396,
        0.0041547418,
        0.6561857,
        0.33788222,
        0.9562322,
        0.83931905,
        0.12658167,
        0.83957106,
        0.4627602,
        0.34355712,
        0.19370192,
        0.055298984,
        0.9486984,
        0.86390024,
        0.09541774,
        0.032336533,
        0.7880197,
        0.7817957,
        0.9011765,
        0.8526639,
        0.7178553,
        0.3401237,
        0.46770376,
        0.87666744,
        0.20809889,
        0.79293805,
        0.75512797,
        0.46325868,
        0.24987555,
        0.38269556,
        0.6866072,
        0.25986153,
        0.987088,
        0.58639646,
        0.8527781,
        0.12528014,
        0.10157353,
        0.30068755,
        0.80010027,
        0.47862643,
        0.16391629,
        0.49084806,
        0.79367256,
        0.24991,
        0.8462127,
        0.8506552,
        0.6283907,
        0.33446229,
        0.9843753,
        0.9379133,
        0.014712274,
        0.03324479,
        0.9152425,
        0.8749468,
        0.9625475,
        0.22707146,
        0.25689018,
        0.029198349,
        0.47594625,
        0.3827148,
        0.72231513,
        0.28652602,
        0.7996757,
        0.7564613,
      };

  /**
   * Static cursors into the two tables, shared by every instance and never reset here. After a
   * table runs out, every later draw in the process comes from the instance's Random.
   */
  private static int cntx1 = 0;
  private static int cntx2 = 0;

  /**
   * The base class's clear() runs before the Random is stored.
   */
  public AIEngineCompatOld(Random rnd) {
    clear();
    this.rnd = rnd;
  }

  /**
   * A new AiTrumpSelect is built on every call, so no state carries over between trump choices.
   */
  @Override
  public Suite aiTrump(Board board, int starter) {
    return new AiTrumpSelect().selectTrump(board, starter);
  }

  @Override
  public Card aiMove(Board board, Suite trump, int poid, int starter, float delta) {
    // A null result means no card yet. The search runs only once moveTimeReady(delta) reports
    // true, so the caller has to call again until a card comes back.
    if (!moveTimeReady(delta)) {
      return null;
    }

    // The base-class fields trump and currentPlayer are set here because aiTurn, the AIBoard copy
    // and the search all read them.
    this.trump = trump;
    currentPlayer = poid;

    return aiTurn(board, starter);
  }

  private Card aiTurn(Board board, int starter) {

    boolean first = false;
    // An empty play area means no card has been led this trick, so this player opens it.
    if (board.getPlayAreaSize() == 0) {
      // we are the first mover
      first = true;
    }
    // do it by ourself..
    AIBoard board1 = AIBoard.fromBoard(board, trump, currentPlayer, starter);
    Move mov = null;
    if (first) {
      mov = initiateMove(currentPlayer, board1);
    } else {
      mov = answerMove(currentPlayer, board1);
    }

    // The search works on its own copies, so the AIBoard is released as soon as a move index is
    // known.
    board1.clear();

    if (Config.DEBUG_PRINT) {
      Gdx.app.debug(
          this.getClass().getSimpleName(),
          "++++ Result: AI player " + currentPlayer + " moves to " + mov.move + " " + first);
    }

    // If no legal position was found (move -1), the answer search is run again with
    // WorldTransient.DEBUG set so answerMove prints each index it tries. Its result is discarded,
    // and the original mov.move is still used below.
    if (currentPlayer < 0 || mov.move < 0) {
      // deep debug
      Gdx.app.debug(
          this.getClass().getSimpleName(),
          "++++ Result: AI player " + currentPlayer + " moves to " + mov.move + " " + first);
      board.print("ERRORB", currentPlayer);
      WorldTransient.DEBUG = true;
      board1 = AIBoard.fromBoard(board, trump, currentPlayer, starter);
      answerMove(currentPlayer, board1);
    }
    // The chosen index selects a column. A card with a non-negative id at layer 1 takes precedence
    // over the layer 0 card.
    Card card = board.getCard(currentPlayer, 0, mov.move);
    Card card2 = board.getCard(currentPlayer, 1, mov.move);
    if (card2 != null && card2.card >= 0) {
      card = card2;
    }

    // Null is also returned when neither layer of that column holds a card.
    if (card == null || card.card < 0) {
      return null;
    }

    // success!
    return card;
  }

  /**
   * Scores a board from poid's side. Each term is the difference between poid and the opponent (1
   * - poid), so swapping the players negates most of the result. The open-card weight, however, is
   * drawn at random on each call.
   */
  private double evaluteGame(int poid, AIBoard board, boolean was_upper_card) {
    // check board
    // maybe already check for schneider, won, etc.. etc..
    board.analyze(true);

    double rating = 0;
    // Only one result weight applies per player. For example, 65 points gives RATING_WON (50000),
    // while 55 points gives nothing. The opponent block that follows subtracts by the same scale.
    if (board.points[poid] == 120) {
      rating += RATING_SCHWARZ;
    } else if (board.points[poid] >= 90) {
      rating += RATING_SCHNEIDER;
    } else if (board.points[poid] > 60) {
      rating += RATING_WON;
    } else if (board.points[poid] == 60) {
      rating += RATING_REMIS;
    }
    if (board.points[1 - poid] == 120) {
      rating -= RATING_SCHWARZ;
    } else if (board.points[1 - poid] >= 90) {
      rating -= RATING_SCHNEIDER;
    } else if (board.points[1 - poid] > 60) {
      rating -= RATING_WON;
    } else if (board.points[1 - poid] == 60) {
      rating -= RATING_REMIS;
    }
    // point difference
    rating += RATING_ONE_POINT * (board.points[poid] - board.points[1 - poid]);
    // trump cards, counted twice in grand
    rating +=
        RATING_AMOUNT_TRUMPCARD
            * (board.amountOfSuite[poid][Suite.Grand.value()]
                - board.amountOfSuite[1 - poid][Suite.Grand.value()]);
    // The Grand-suit count difference has already been added once just above. When trump is Grand
    // it is added a second time, so own 3 against 1 gives +3000, or +6000 in Grand.
    if (board.trump == Suite.Grand) {
      rating +=
          RATING_AMOUNT_TRUMPCARD
              * (board.amountOfSuite[poid][Suite.Grand.value()]
                  - board.amountOfSuite[1 - poid][Suite.Grand.value()]);
    }
    // open cards
    float rnd = 0;
    // The open-card weight is 1750 when the drawn value is below 0.65 and 875 otherwise. Each call
    // consumes exactly one table entry or one nextFloat().
    if (cntx2 < rndx2.length) {
      rnd = (float) rndx2[cntx2++];
    } else {
      rnd = this.rnd.nextFloat();
    }
    rnds2.add(rnd);
    double mult = 0;
    if (rnd < 0.65) {
      mult = RATING_AMOUNT_OPENCARD1;
    } else {
      mult = RATING_AMOUNT_OPENCARD2;
    }

    // When the card just taken had been an upper card, poid's open-position count is raised by
    // one. For example, 5 own against 6 open, weight 1750: (5 + 1 - 6) * 1750 = 0.
    int value = amountOfOpenCards(poid, board);
    if (was_upper_card) {
      value = amountOfOpenCards(poid, board) + 1;
    }
    rating += mult * (value - amountOfOpenCards(1 - poid, board));
    // Aces, tens and jacks are weighted by how many each side holds, using the counts filled in by
    // board.analyze(true) at the start of this method.
    rating +=
        RATING_AMOUNT_ACES
            * (board.amountOfCardType[poid][CardType.Ace.value()]
                - board.amountOfCardType[1 - poid][CardType.Ace.value()]);
    rating +=
        RATING_AMOUNT_TENS
            * (board.amountOfCardType[poid][CardType.Ten.value()]
                - board.amountOfCardType[1 - poid][CardType.Ten.value()]);
    rating +=
        RATING_AMOUNT_JACKS
            * (board.amountOfCardType[poid][CardType.Jack.value()]
                - board.amountOfCardType[1 - poid][CardType.Jack.value()]);

    // count jacks
    if (findCard(board, Suite.Club, CardType.Jack) == poid) {
      rating += RATING_JACK_OF_CLUBS;
    }
    if (findCard(board, Suite.Spade, CardType.Jack) == poid) {
      rating += RATING_JACK_OF_SPADE;
    }
    if (findCard(board, Suite.Heart, CardType.Jack) == poid) {
      rating += RATING_JACK_OF_HEART;
    }
    if (findCard(board, Suite.Diamond, CardType.Jack) == poid) {
      rating += RATING_JACK_OF_DIAMOND;
    }
    // These mirror the four checks above for the opponent. A jack being played or already played
    // yields code 2 or 3 and so counts for neither side.
    if (findCard(board, Suite.Club, CardType.Jack) == 1 - poid) {
      rating -= RATING_JACK_OF_CLUBS;
    }
    if (findCard(board, Suite.Spade, CardType.Jack) == 1 - poid) {
      rating -= RATING_JACK_OF_SPADE;
    }
    if (findCard(board, Suite.Heart, CardType.Jack) == 1 - poid) {
      rating -= RATING_JACK_OF_HEART;
    }
    if (findCard(board, Suite.Diamond, CardType.Jack) == 1 - poid) {
      rating -= RATING_JACK_OF_DIAMOND;
    }
    return rating;
  }

  /**
   * Leading search. For each of the eight positions, a copy of the board takes poid's card, makes
   * it the led card and hands the turn to the opponent. The rating is the negated value of the
   * opponent's best answer plus rulebaseFirstMover. Because of the strict comparison, ties keep
   * the lower index, and the result stays -1 only if no position yields a card.
   */
  private Move initiateMove(int poid, AIBoard board) {
    Move mov = new Move();
    double rating = 0;

    board.analyze(true);

    // player will take the move?
    mov.move = -1;
    mov.value = -10000000;
    for (int i = 0; i < 8; i++) {
      // A fresh copy per candidate keeps takeCard from changing the shared board. The result of
      // isUpperCard is not used on this path.
      AIBoard board2 = new AIBoard(board);
      board2.isUpperCard(poid, i);
      int c = board2.takeCard(poid, i);
      if (c >= 0) {
        board2.playedCard = c;
        board2.whoseTurn = 1 - poid;
        Move mov1 = answerMove(1 - poid, board2);
        rating = -mov1.value;
        // The rules are evaluated on the board before the card is removed, so poid's own counts
        // still include it.
        rating += rulebaseFirstMover(poid, c, board);

        if (rating > mov.value) {
          mov.value = rating;
          mov.move = i;
        }
        // clear board
        board2.clear();
      }
    }

    return mov;
  }

  /**
   * Answer search. For each position holding a card that may legally follow playedCard, the trick
   * is resolved on a copy. evaluteGame, rulebaseAnswerMover and a jitter are then added. When
   * called from initiateMove, this runs once per leading candidate, so each candidate consumes up
   * to eight entries from each table.
   */
  private Move answerMove(int poid, AIBoard board) {
    // player [poid] will take move
    Move mov = new Move();
    double rating = 0;

    board.analyze(true);

    mov.move = -1;
    mov.value = -10000000;

    for (int i = 0; i < 8; i++) {
      if (WorldTransient.DEBUG) {
        System.out.println("MXX " + i);
      }
      AIBoard board2 = new AIBoard(board);
      boolean was_upper_card = board2.isUpperCard(poid, i);
      // do it
      int card = board2.card(poid, i);
      if (card >= 0) {
        // Illegal cards are skipped entirely, so they use no random value and never become the
        // answer.
        if (board2.isLegalMove(board2.playedCard, card, poid)) {
          int c = board2.takeCard(poid, i);
          // evalutate board..
          int wonPlayer = Deck.whoWonMove(board2.playedCard, c, board2.trump);
          int points = 0;
          points += Deck.getCardValue(board2.playedCard);
          points += Deck.getCardValue(c);
          if (wonPlayer == 0) {
            board2.points[1 - poid] += points;
          } else {
            board2.points[poid] += points;
          }
          rating = evaluteGame(poid, board2, was_upper_card);
          rating += rulebaseAnswerMover(poid, c, board);

          double rnd = 0;
          if (cntx1 < rndx1.length) {
            rnd = rndx1[cntx1++];
          } else {
            rnd = this.rnd.nextDouble();
          }
          rnds1.add(rnd);
          // Adds jitter in [-500, 500). For example, a value of 0.75 gives 500 * (1.5 - 1) = +250.
          rating += 500f * (rnd * 2f - 1f);

          // The mov.move < 0 test makes the first legal card accepted even if its rating falls
          // below the initial -10000000.
          if (rating > mov.value || mov.move < 0) {
            mov.value = rating;
            mov.move = i;
          }

          // clear board
          board2.clear();
        }
      }
    }
    return mov;
  }

  /**
   * Locates a card. It first searches the card reported at each of the eight positions of players
   * 0 and 1 and returns that player's index. Next it checks the card now led, returning
   * CARD_CURRENTLY_PLAYED, then the 32-entry played record, returning CARD_PLAYED. It returns -1
   * if the card is in none of these, and a hand match always wins over the records.
   */
  private int findCard(AIBoard board, Suite suite, CardType type) {

    for (int i = 0; i < 2; i++)
      for (int j = 0; j < 8; j++) {
        int card = board.card(i, j);
        if (card >= 0) {
          Suite s = Deck.getSuite(card);
          CardType a = Deck.getCardType(card);
          if (s == suite && a == type) {
            return i;
          }
        }
      }
    // lets check if it was played
    if (board.playedCard >= 0) {
      int card = board.playedCard;
      Suite s = Deck.getSuite(card);
      CardType a = Deck.getCardType(card);
      if (s == suite && a == type) {
        return CARD_CURRENTLY_PLAYED;
      }
    }
    for (int i = 0; i < 32; i++) {
      int card = board.playedCards[i];
      if (card >= 0) {
        Suite s = Deck.getSuite(card);
        CardType a = Deck.getCardType(card);
        if (s == suite && a == type) {
          return CARD_PLAYED;
        }
      }
    }
    return -1;
  }

  private int amountOfOpenCards(int poid, AIBoard board) {
    int cnt = 0;
    // A position counts as open when cardsAtPos reports more than zero cards there.
    for (int i = 0; i < 8; i++) if (board.cardsAtPos(poid, i) > 0) cnt++;
    return cnt;
  }

  /**
   * Counts poid's visible cards of the given suit that wouldWinMove accepts. A jack is counted
   * under Grand and any other card under its own suit.
   */
  private int amountOfWinningCards(int poid, Suite suite, AIBoard board) {
    int wins = 0;
    for (int i = 0; i < 8; i++) {
      int card = board.card(poid, i);
      if (card >= 0) {
        Suite s = Deck.getSuite(card);
        CardType ac = Deck.getCardType(card);
        if (ac == CardType.Jack) s = Suite.Grand;
        if (suite == s && wouldWinMove(poid, card, board)) wins++;
      }
    }
    return wins;
  }

  /**
   * Heuristic win test against the opponent's visible cards only; it ignores board.playedCard.
   * Jacks are treated as the trump suit. A non-trump card loses if the opponent is void in its
   * suit but holds Grand cards. It also loses if any opponent card of the same effective suit
   * beats it in whoWonMove. Otherwise it wins.
   */
  private boolean wouldWinMove(int poid, int card, AIBoard board) {
    // take it, if we have to
    Suite s = Deck.getSuite(card);
    CardType ac = Deck.getCardType(card);
    if (ac == CardType.Jack) s = board.trump;
    if (s != board.trump && board.amountOfSuite[1 - poid][s.value()] == 0)
      if (board.amountOfSuite[1 - poid][Suite.Grand.value()] > 0) return false;

    // check cards
    for (int i = 0; i < 8; i++) {
      int c = board.card(1 - poid, i);
      if (c >= 0) {
        Suite s2 = Deck.getSuite(c);
        CardType ac2 = Deck.getCardType(c);
        if (ac2 == CardType.Jack) s2 = board.trump;
        if (s == s2 && Deck.whoWonMove(card, c, board.trump) == 1) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Adds rule bonuses for leading this card. ss becomes Grand when the card is trump or a jack,
   * and the Grand block at the end uses it.
   */
  private double rulebaseFirstMover(int poid, int card, AIBoard board) {
    double rating = 0;

    Suite cs = Deck.getSuite(card);
    CardType ca = Deck.getCardType(card);
    Suite ss = cs;
    if (cs == board.trump || ca == CardType.Jack) ss = Suite.Grand;

    // This bonus stacks with the ten rules below. For example, a winning ten whose ace is neither
    // played nor held by poid earns 2000 + 10000.
    if (wouldWinMove(poid, card, board)) {
      rating += RULE_FIRST_MOVER;
    }

    // catch his ten
    if (ca == CardType.Ten && findCard(board, cs, CardType.Ace) != CARD_PLAYED)
      if (findCard(board, cs, CardType.Ace) != poid) {
        if (wouldWinMove(poid, card, board)) {
          rating += RULE_FREE_TEN;
        }
      }
    // An ace earns RULE_CATCH_TEN when the opponent holds that suit's ten, has exactly one card of
    // ss and the ace would win.
    if (ca == CardType.Ace)
      if (1 - poid == findCard(board, cs, CardType.Ten))
        if (hasAmount(1 - poid, ss, 1, 1, board)) {
          if (wouldWinMove(poid, card, board)) {
            rating += RULE_CATCH_TEN;
          }
        }
    // pass ace to him?
    if (ca == CardType.Ace)
      if (cs != board.trump)
        if (1 - poid == findCard(board, cs, CardType.Ten))
          if (hasAmount(1 - poid, cs, 2, 3, board)) {
            // A non-trump ace is penalised by 10000 when the opponent holds the ten and has two or
            // three cards of that suit.
            rating += RULE_HUNTER_ACE;
          }
    // pass ten to him
    if (cs != board.trump && ca != CardType.Jack && ca != CardType.Ace)
      if (1 - poid == findCard(board, cs, CardType.Ten))
        if (poid == findCard(board, cs, CardType.Ace))
          if (hasAmount(1 - poid, cs, 2, 3, board)) {
            // Leading a low card while holding the ace against the opponent's ten costs 7000 if
            // the opponent has exactly two of the suit, and 5250 if three.
            if (hasAmount(1 - poid, cs, 2, 2, board)) {
              rating += RULE_SUPPORT_ACE;
            } else {
              rating += RULE_SUPPORT_ACE * 0.75;
            }
          }
    // pass ten to him
    if (cs != board.trump && ca != CardType.Jack && ca != CardType.Ten)
      if (1 - poid == findCard(board, cs, CardType.Ace))
        if (poid == findCard(board, cs, CardType.Ten))
          if (hasAmount(poid, cs, 2, 3, board) && hasAmount(1 - poid, cs, 2, 11, board)) {
            // Holding the ten against the opponent's ace, poid with two or three of the suit and
            // the opponent with two to eleven: the penalty is 7000 with exactly two own, else
            // 3500.
            if (hasAmount(poid, cs, 2, 2, board)) {
              rating += RULE_SUPPORT_ACE;
            } else {
              rating += RULE_SUPPORT_ACE / 2;
            }
          }

    // support ten
    if (cs != board.trump && ca != CardType.Jack && ca != CardType.Ten)
      if (1 - poid == findCard(board, cs, CardType.Ace))
        if (poid == findCard(board, cs, CardType.Ten))
          if (hasAmount(poid, cs, 2, 11, board) && hasAmount(1 - poid, cs, 1, 1, board)) {
            // Same holding, but the opponent has exactly one card of the suit and poid two to
            // eleven: this earns 12500. The previous rule needs the opponent to hold at least two,
            // so the two rules cannot both fire.
            rating += RULE_KILL_HUNTER_ACE;
          }

    // grand
    if (ss == Suite.Grand) {
      // won counts poid's winning jacks, and own and his are Grand-suit counts. RULE_PULL_TRUMP
      // needs won >= his, own > his > 0 and this card winning.
      int won = amountOfWinningCards(poid, ss, board);
      int own = board.amountOfSuite[poid][ss.value()];
      int his = board.amountOfSuite[1 - poid][ss.value()];
      if (won >= his) // do we have a winning stroke?
        if (own > his) // pull tramp..
          if (his > 0)
            if (wouldWinMove(poid, card, board)) {
              rating += RULE_PULL_TRUMP;
            }
      // When the opponent has no Grand cards, leading one costs 5000 with one own, 3750 with two
      // and 2500 with three or more.
      if (his == 0) {
        // lets flood him with grand stuff
        if (own == 1) rating += RULE_SAVE_TRUMP;
        else if (own == 2) rating += RULE_SAVE_TRUMP * 0.75;
        else rating += RULE_SAVE_TRUMP * 0.5;
      }
    }
    return rating;
  }

  /**
   * Adds rule bonuses for answering with this card. The win check is made against the opponent's
   * visible cards, not against the led card.
   */
  private double rulebaseAnswerMover(int poid, int card, AIBoard board) {
    double rating = 0;

    Suite cs = Deck.getSuite(card);
    CardType ca = Deck.getCardType(card);
    Suite ss = cs;
    if (cs == board.trump || ca == CardType.Jack) ss = Suite.Grand;

    if (wouldWinMove(poid, card, board)) {
      rating += RULE_FIRST_MOVER;
    }

    // no trump at all or not good enought
    if (cs != board.trump && ca != CardType.Jack && ca != CardType.Ace)
      if (1 - poid == findCard(board, cs, CardType.Ten))
        if (poid == findCard(board, cs, CardType.Ace))
          if (hasAmount(1 - poid, cs, 1, 2, board)) {
            // Following low while holding the ace against the opponent's ten costs 7000 if the
            // opponent has exactly one of the suit, and 5250 if two.
            if (hasAmount(1 - poid, cs, 1, 1, board)) {
              rating += RULE_SUPPORT_ACE;
            } else {
              rating += RULE_SUPPORT_ACE * 0.75;
            }
          }
    // pass ace to him?
    if (ca == CardType.Ace)
      if (cs != board.trump)
        if (1 - poid == findCard(board, cs, CardType.Ten))
          if (hasAmount(1 - poid, cs, 1, 2, board)) {
            // A non-trump ace is penalised by 10000 when the opponent holds the ten with one or
            // two of the suit and poid has two or three.
            if (hasAmount(poid, cs, 2, 3, board)) {
              // we could hunt him!!
              rating += RULE_HUNTER_ACE;
            }
          }

    return rating;
  }

  /**
   * Both bounds are inclusive. For example, min 2 and max 3 accept a count of 2 or 3 only.
   */
  private boolean hasAmount(int poid, Suite suite, int min, int max, AIBoard board) {
    return (board.amountOfSuite[poid][suite.value()] >= min)
        && (board.amountOfSuite[poid][suite.value()] <= max);
  }
}
