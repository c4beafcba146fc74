/*
 * Chooses a card for the AI player by first ranking candidate cards with a neural network and then
 * rating the top candidates with repeated NN-guided playouts. aiMove builds an AIBoard from the
 * game board and picks a random legal card as a fallback. When more than one card is legal, it
 * walks the sorted network signals and runs WorldTransient.MCTS_STAT_MOVES playouts per candidate,
 * stopping once at least two are rated. The best rating then decides the card. Static counters
 * record how often the playout choice differs from the network's first pick; they are shared by
 * every instance and every call.
 */
package de.teltavia.lskat.ai;

import com.badlogic.gdx.Gdx;

import de.teltavia.common.util.SystemUtil;
import de.teltavia.lskat.Config;
import de.teltavia.lskat.WorldTransient;
import de.teltavia.lskat.mcts.MCTSPlayoutNN;
import de.teltavia.lskat.model.Board;
import de.teltavia.lskat.model.Card;
import de.teltavia.lskat.model.Deck;
import de.teltavia.lskat.model.GameOverResult;
import de.teltavia.lskat.model.Suite;
import de.teltavia.lskat.nn.NNConverter;
import de.teltavia.lskat.nn.NNFactory;
import de.teltavia.lskat.nn.SignalSort;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AIEngineNNStatistic extends AIEngineBase {
    /**
     * diffCnt counts moves where the playout rating replaced the network's first card, and okCnt
     * counts moves where both agreed.
     */
    public static int diffCnt = 0;
    public static int okCnt = 0;
    /**
     * Indexed by rating.idx, the sorted position of the winning candidate, so slot 0 counts wins
     * of the strongest signal.
     */
    public static int statCnt[] = new int[32];
    
    /**
     * Histogram with 20 buckets of the winning candidate's signal times 20, clamped to 0..19;
     * perCnt0 uses the top signal instead. Both are only updated when the choice changed.
     */
    public static int perCnt[] = new int[20];
    public static int perCnt0[] = new int[20];
    
    /**
     * Used for the random fallback card and handed to each playout.
     */
    private Random rnd = null;
    
    public AIEngineNNStatistic (Random rnd) {
        clear();
        this.rnd = rnd;
    }
    
    @Override
    public Suite aiTrump(Board b, int currentPlayer) {
        return (new AiTrumpSelect()).selectTrump(b, currentPlayer);
    }    

    @Override
    public Card aiMove(Board b, Suite trump, int currentPlayer, int starter, float time_ms) {

        // Returns null while the base class reports that the move time has not yet elapsed.
        if (! moveTimeReady(time_ms)) {
            return null;            
        }
        // Polls every 10 ms until the networks are loaded, blocking the calling thread.
        while (! NNFactory.it().isReady()) {
            SystemUtil.sleep(10);
        }
        long startMillis = System.currentTimeMillis();
                
        System.out.println("CALC HHH1 NN move " + trump + " " + currentPlayer + " start " + starter);
        
        this.trump = trump;
        this.currentPlayer= currentPlayer;
        
        AIBoard b1 = AIBoard.fromBoard(b, trump, currentPlayer, starter);
        int indices[] = b1.possibleCardIndices();
        // indices must not be empty, since Random.nextInt(0) throws IllegalArgumentException.
        int posCard = rnd.nextInt(indices.length);
        int outCard = indices[posCard];
        double signal = -1.0f;
        
        // With a single legal card the random pick is already that card, so all network and
        // playout work is skipped.
        if (indices.length > 1) {
            Map<Suite, Integer> seqMap = NNConverter.generateSeqMap(b1, this.currentPlayer);
            double inputs[] = NNConverter.toInputs(b1, this.currentPlayer, seqMap);
            double outputs[] = new double[NNConverter.OUTPUT_SIZE];
            
            // Maps each network output slot to a card index; the loop skips slots whose entry is
            // negative.
            int outputIndices[] = NNConverter.toOutputsIndices(b1, this.currentPlayer, seqMap);

            NNFactory.it().doubleNetwork5L(trump, this.currentPlayer).compute(inputs, outputs);
            // After sorting, indices()[i] gives the original output slot of the i-th sorted signal
            // and data()[i] its value.
            SignalSort sort5l = new SignalSort(outputs);
            sort5l.sort();
            
            List<MCTSRating> ratingList = new LinkedList<>();
            
            int cnt2 = 0;
            boolean found = false;
            for (int i = 0; i < sort5l.size(); i++) {
                // position of signal
                int slot = sort5l.indices()[i];

                if (slot < 0) { continue; } // signal has no card index
                // index to card of signal
                int card = outputIndices[slot];
                // check if card is in possible list
                boolean m2 = AIBoard.isPossibleCardIndex(indices, card);
                double candidateSignal = sort5l.data()[i];
                
                // check if card is valid and 0 - 31
                if (card >= 0) {
                    // The aggregate keeps the signal as an integer percentage, e.g. 0.73 becomes
                    // 73.
                    GameOverResult gameOver = new GameOverResult(starter, card, (int) (candidateSignal * 100));
                    MCTSPlayoutNN playout = new MCTSPlayoutNN(this.rnd); 

                    for (int c = 0; c < WorldTransient.MCTS_STAT_MOVES; c++) {
                        // Each run starts from a new AIBoard built from b1, so playouts start from
                        // the same position; -1L passes no stop time.
                        GameOverResult goResult = playout.oneRun(new AIBoard(b1), true, card, starter, -1L);
                        gameOver.add(goResult);
                    }
                    // Passing i records the candidate's sorted position, which later indexes
                    // statCnt.
                    MCTSRating rating = gameOver.toRating(b1.whoseTurn, card, i, gameOver.added);
                    ratingList.add(rating);
                        System.out.println("Playout overall result xgt2 for " + Deck.cardTo2String(card) + " r=" + rating + " current " + b1.whoseTurn);
                    cnt2++;
                }                
                
                // use the first valid card as best value so far
                if (card >= 0 && !found) {
                    outCard = card;
                    signal = candidateSignal;
                    found = true;
                }                
                
                // stop after a card was found and at least two cards were rated
                if (found && cnt2 >= 2) {
                    break;
                }
            }
            // The network's first card is kept so it can be compared with the playout result and
            // reused if no rating exists.
            int cardBefore = outCard;            
            MCTSRating rating = MCTSRating.findBest(ratingList);
            System.out.println("Best rating " + rating);
            // An empty rating list yields null, which becomes -1 and triggers the fallback below.
            outCard = rating == null ? -1 : rating.card;
            if (rating != null && rating.idx >= 0) {
                statCnt[rating.idx]++;
                
                if (cardBefore != outCard) {
                    // Example: a winning signal of 0.47 gives bucket (int) 9.4 = 9; a signal of
                    // 1.0 gives 20 and is clamped to 19.
                    int i = (int) (sort5l.data()[rating.idx] * 20);
                    if (i < 0) i = 0;
                    if (i >= perCnt.length) i = perCnt.length - 1;
                    perCnt[i]++;
                    i = (int) (sort5l.data()[0] * 20);
                    if (i < 0) i = 0;
                    if (i >= perCnt0.length) i = perCnt0.length - 1;
                    perCnt0[i]++;
                }                
            }
            if (outCard < 0) {
                System.out.println("XCANNOT FUIND CARD");
                System.out.println("Signals are " + sort5l.toString());
                System.out.println("Possible " + Deck.cardListToString(indices));
                System.out.println("Card " + cardBefore + " cardkd " + outCard);
                // select one card
                if (cardBefore < 0) {
                    // cardBefore is negative only when no sorted slot mapped to a card, so the
                    // random legal card is used.
                    outCard = indices[posCard]; // take random
                } else {
                    outCard = cardBefore;
                }
            }
            int posBefore = b1.positionOfCard(cardBefore);
            System.out.println("NNSTAT calc b1 card:" + cardBefore + " on " + posBefore + " " +  Deck.cardTo2String(cardBefore) + " STAT: " + outCard + " " + Deck.cardTo2String(outCard));            
            if (cardBefore != outCard) {
                System.out.println("DIFF ***********");
                diffCnt++;
            } else {
                    okCnt++;
            }

        }
            
        // set the position from internal representation to outside board
        int p = b1.positionOfCard(outCard);
        Move move = new Move(p);

        long nowMillis = System.currentTimeMillis();
        if (Config.DEBUG_PRINT) { Gdx.app.debug(getClass().getSimpleName(), "++++ Result: AI NN STAT player " + this.currentPlayer + " moves to " + move.move + " signal " + signal); }
        
        // A board position holds cards at depth 0 and 1; the depth-1 card is returned if it exists
        // and holds a card, otherwise depth 0.
        Card c0 = b.getCard(this.currentPlayer, 0, move.move);
        Card c1 = b.getCard(this.currentPlayer, 1, move.move);
        if (  c1 != null && c1.card >= 0) {
            return c1;
        }
        if (  c0 != null && c0.card >= 0) {
            return c0;
        }
        System.out.println("Should not happen, card not found");
        return null;
    }
}
