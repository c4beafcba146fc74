/*
 * Splits an AI move into prepareMove, which starts the work, and aiMove, which is polled for the
 * result. prepareMove runs the network: levels 1 and 2 pick the card directly and store it in
 * resultCard. Level 3 collects up to two candidate cards and submits Worker playouts to a shared
 * thread pool, leaving resultCard at -1. aiMove then either returns the stored card or asks
 * mctsMoveResult, which returns null until every future is done. It then merges the results per
 * card and picks the best rating. prepareMove must run before aiMove for each move, since futures
 * and resultCard carry the state between them.
 */
package de.teltavia.lskat.ai;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.RandomXS128;

import de.teltavia.common.util.SystemUtil;
import de.teltavia.lskat.Config;
import de.teltavia.lskat.WorldTransient;
import de.teltavia.lskat.mcts.MCTSPlayoutNN;
import de.teltavia.lskat.model.Board;
import de.teltavia.lskat.model.Card;
import de.teltavia.lskat.model.GameOverResult;
import de.teltavia.lskat.model.Suite;
import de.teltavia.lskat.nn.NNConverter;
import de.teltavia.lskat.nn.NNFactory;
import de.teltavia.lskat.nn.SignalSortFloat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AIEngineNNStatisticParallel extends AIEngineBase {
    public static int diffCnt = 0;
    public static int okCnt = 0;
    public static int statCnt[] = new int[32];
    
    public static int perCnt[] = new int[20];
    public static int perCnt0[] = new int[20];

    /**
     * Number of candidate cards rated by playouts; it also divides the playout budget of each
     * worker.
     */
    private static final int MC_MAX_CARDS = 2;
    private static final int MC_THREADS = 4; // min number of MCTS threads
    private static final int MC_MAX_THREADS = 256; // max number of MCTS threads
    
    /**
     * Filled by prepareMove; emptied by cancelMCTSMove or by aiMove once the results are
     * collected.
     */
    private ArrayList<Future<GameOverResult>> futures = new ArrayList<>();
    /**
     * A value of -1 means the card comes from the playouts; a value of 0 or more is a card already
     * chosen by prepareMove.
     */
    private int resultCard = -1;
    /**
     * A negative value means the workers run without a deadline.
     */
    private int maxDurationPerThread = -1;
    private Random rnd = null;
    
    public AIEngineNNStatisticParallel (Random rnd, int maxDurationPerThreadMillis) {
        clear();
        this.maxDurationPerThread = maxDurationPerThreadMillis;
        this.rnd = rnd;
    }

    /**
     * cancel(true) may interrupt running workers; its result is ignored and the list is emptied
     * either way.
     */
    public void cancelMCTSMove() {
        for (Future<GameOverResult> f : futures) {
            boolean canceled = f.cancel(true);                    
        }
        futures.clear();
    }
    
    @Override
    public Suite aiTrump(Board b, int currentPlayer) {
        return (new AiTrumpSelect()).selectTrump(b, currentPlayer);
    }    

    @Override
    public void prepareMove(Board b, Suite trump, int currentPlayer, int starter, float time_ms, int level) {
        // Any level outside 1..3 is treated as 3, the playout level.
        if (level < 1 || level > 3) {
            level = 3;
        }
        super.prepareMove(b, trump, currentPlayer, starter, time_ms, level);
        // Cleared first so a card left over from an earlier move is not returned.
        this.resultCard = -1;
        while (! NNFactory.it().isReady()) {
            SystemUtil.sleep(10);
        }
        long startMillis = System.currentTimeMillis();
        
        this.trump = trump;
        this.currentPlayer= currentPlayer;
        
        AIBoard b1 = AIBoard.fromBoard(b, trump, currentPlayer, starter);
        int indices[] = b1.possibleCardIndices();
        
        // indices must not be empty, since Random.nextInt(0) throws IllegalArgumentException.
        int posCard = rnd.nextInt(indices.length);
        int outCard = indices[posCard];
        
        int maxCards[] = new int[MC_MAX_CARDS];
        int maxSignals[] = new int[MC_MAX_CARDS];
        double signal = -1.0f;
        
        // With one legal card everything is skipped and the random pick, which is that card, is
        // stored at the end.
        if (indices.length > 1) {
            Map<Suite, Integer> seqMap = NNConverter.generateSeqMap(b1, this.currentPlayer);
            double inputs[] = NNConverter.toInputs(b1, this.currentPlayer, seqMap);
            float outputs[] = new float[NNConverter.OUTPUT_SIZE];
            
            int outputIndices[] = NNConverter.toOutputsIndices(b1, this.currentPlayer, seqMap);

            NNFactory.it().floatNetwork4L(trump, this.currentPlayer).compute(inputs, outputs);
            SignalSortFloat sort4l = new SignalSortFloat(outputs);
            sort4l.sort();
            
            // levels 1 and 2 take the card directly from the network signals
            if (level ==1 || level == 2) {
                
                // randValue is 0..99: 0..50 (51%) gives 0, 51..86 (36%) gives 1, and 87..99 (13%)
                // gives 2 legal cards to skip at level 1.
                int randValue = rnd.nextInt(100);
                int  random4Use;
                if (randValue <= 50) {
                    random4Use = 0;
                } else if (randValue < 87){
                    random4Use = 1;
                } else {
                    random4Use = 2;
                }
                int possible_cnt = 0; 

                for (int i = 0; i < sort4l.size(); i++) {
                    
                    int slot = sort4l.indices()[i];
                    
                    if (slot < 0) { continue; } // signal has no card index
                    int card = outputIndices[slot];
                    if (card < 0) { continue; }
                    
                    // check if found card is in the possible card list
                    boolean isPossibleCard = AIBoard.isPossibleCardIndex(indices, card);
                    signal = sort4l.data()[i];
                    if (isPossibleCard) {
                        resultCard = card;
                        // Level 2 takes the first legal card in sorted order. Level 1 stops at the
                        // legal card whose count equals random4Use; e.g. with 2 it passes counts 0
                        // and 1 and stops on the third legal card. With fewer legal cards, the
                        // last one seen stays.
                        if (level == 2 || (level == 1 && possible_cnt >= random4Use)) {
                            break;
                        }
                        possible_cnt++;
                    }
                }
                // No sorted slot gave a legal card, so the random legal card is used.
                if (resultCard < 0) {
                    resultCard = outCard; // card not found use the other card
                }
                
                return;
            }
            
            // Cancels workers still running from an earlier move before new ones are submitted.
            cancelMCTSMove();
            
            int cnt2 = 0;
            
            // Cards are collected in signal order whenever they have a card index (card >= 0), up to
            // MC_MAX_CARDS of them.
            for (int i = 0; i < sort4l.size(); i++) { // take the two best cards, if possible
                int slot = sort4l.indices()[i];
                
                if (slot < 0) { continue; } // signal has no card index
                int card = outputIndices[slot]; // get the index of the card
                
                boolean m2 = AIBoard.isPossibleCardIndex(indices, card);
                
                signal = sort4l.data()[i];
                
                // Unlike the level 1 and 2 path, the candidates are not checked against the legal
                // list here; the signal is stored as an integer percentage.
                if (card >= 0) {
                    maxSignals[cnt2] = (int) (signal * 100);
                    maxCards[cnt2] = card;
                    cnt2++;
                }
                
                if (cnt2 == MC_MAX_CARDS) break;
            }
            
            // stop at this time, or -1 if no time constraint is set
            long stopAtTime = System.currentTimeMillis();
            // One absolute deadline in milliseconds is shared by all workers of this move.
            stopAtTime = (this.maxDurationPerThread < 0) ? -1L : stopAtTime + this.maxDurationPerThread;
            
            // Uses at least 4 and at most 256 workers, e.g. 8 processors give 8, 2 give 4, and 300
            // give 256.
            int maxThreads = Math.max(MC_THREADS, Runtime.getRuntime().availableProcessors());
            maxThreads = (maxThreads > MC_MAX_THREADS) ? MC_MAX_THREADS : maxThreads;
            
            int lastMaxCard = 0;
            // Candidates are assigned round robin, e.g. 4 workers with 2 cards get cards 0, 1, 0,
            // 1. Each worker gets its own RandomXS128 seeded from rnd and its own board, so no
            // generator or board is shared between threads.
            for (int i = 0; i < maxThreads; i++) {
                Random rndNew = new RandomXS128();
                rndNew.setSeed(rnd.nextLong());
                Worker w = new Worker(maxCards[lastMaxCard], stopAtTime, new AIBoard(b1), starter, maxSignals[lastMaxCard], rndNew);
                Future<GameOverResult> future = ThreadPoolFactory.it().playExecutor().submit(w);
                futures.add(future);
                
                lastMaxCard = (lastMaxCard + 1 >= cnt2) ? 0 : lastMaxCard + 1;
            }
            
            return;            
        }

        this.resultCard = outCard;
    }
    
    @Override
    public Card aiMove(Board b, Suite trump, int currentPlayer, int starter, float time_ms) {
        if (! moveTimeReady(time_ms)) {
            return null;            
        }

        AIBoard b1 = AIBoard.fromBoard(b, trump, currentPlayer, starter);
        
        // A card of 0 or more was chosen in prepareMove; otherwise the playout results are needed.
        int outCard = resultCard;

        int p = -1;
        if (outCard >= 0) {            
            p = b1.positionOfCard(outCard);
            
        } else {
            // Null means at least one worker is still running; the caller must call aiMove again
            // later.
            Map<Integer, GameOverResult> goResultMap = mctsMoveResult();
            if (goResultMap == null) {
                return null;
            }
                        
            // The results are already collected, so the list is emptied and cancelMCTSMove has
            // nothing left to cancel.
            this.futures.clear();

            // take the card with the best rating
            List<MCTSRating> ratingList = new LinkedList<>();

            for (Integer key : goResultMap.keySet()) {
                GameOverResult gameOver = goResultMap.get(key);
                // The map key is the card; -1 is passed because these ratings have no sorted
                // signal position.
                MCTSRating rating = gameOver.toRating(currentPlayer, key, -1, gameOver.added); 
                ratingList.add(rating);
            }

            MCTSRating best = MCTSRating.findBest(ratingList);

            outCard = best.card;
            this.resultCard = outCard;
            
            // A negative best card falls back to a random legal card.
            if (outCard < 0) {
                // select one card
                int indices[] = b1.possibleCardIndices();
                int posCard = rnd.nextInt(indices.length);
                
                outCard = indices[posCard]; // take random
                this.resultCard = outCard;
            }
            p = b1.positionOfCard(outCard);
        }
        
        Move  move = new Move(p);

        long nowMillis = System.currentTimeMillis();
        if (Config.DEBUG_PRINT) { Gdx.app.debug(getClass().getSimpleName(), "++++ Result: AI NN STAT player " + this.currentPlayer + " moves to " + move.move); }
        
        // The depth-1 card is returned if it exists and holds a card, otherwise depth 0.
        Card c0 = b.getCard(this.currentPlayer, 0, move.move);
        Card c1 = b.getCard(this.currentPlayer, 1, move.move);
        
        // Reset so the next move does not reuse this card.
        this.resultCard = -1;
        
        if (  c1 != null && c1.card >= 0) {
            return c1;
        }
        if (  c0 != null && c0.card >= 0) {
            return c0;
        }
        System.out.println("Should not happen, card not found");
        return null;
    }
    
    /**
     * Runs the playouts for one candidate card on its own board and random generator, and returns
     * their sum as one GameOverResult tagged with card and signal.
     */
    class Worker implements Callable<GameOverResult>
    {  
        private int card;
        private int signal;
        private long stopTime;            
        private AIBoard aiBoard;
        private int gameStarter;
        private boolean ready;
        private long startTime;
        private Random localRandom;
        
        Worker(int card, long stopTime, AIBoard aiBoard, int starter, int signal, Random localRandom) {
            this.card = card;
            this.signal = signal;
            this.stopTime = stopTime;
            this.aiBoard = aiBoard;
            this.gameStarter = starter;
            this.ready = false;
            this.startTime = 0;
            this.localRandom = localRandom;
        }

        public boolean isReady() {
            return this.ready;
        }

        @Override
        public GameOverResult call() {
            this.startTime = System.currentTimeMillis();
            GameOverResult gameOver = new GameOverResult(this.gameStarter);
            gameOver.setCard(this.card);
            gameOver.setSignal(this.signal);

            MCTSPlayoutNN playout = new MCTSPlayoutNN(this.localRandom); 
            // Runs MCTS_STAT_MOVES_PARALLEL / MC_MAX_CARDS playouts (integer division); a null
            // result ends the loop early and keeps the runs added so far.
            for (int c = 0; c < WorldTransient.MCTS_STAT_MOVES_PARALLEL / MC_MAX_CARDS; c++) {
                GameOverResult goResult = playout.oneRun(new AIBoard(aiBoard), true, this.card, this.gameStarter, this.stopTime);
                if (goResult == null) break;
                gameOver.add(goResult);
            }

            this.ready = true;
            return gameOver;
        } 
    }
    
    /**
     * Returns null until every future is done, then merges the worker results into one
     * GameOverResult per card.
     */
    private Map<Integer, GameOverResult> mctsMoveResult() {
        for (Future<GameOverResult> f : futures) {
            if (! f.isDone()) {
                return null;
            }
        }
        
        Map<Integer, GameOverResult> goResultMap = new HashMap<>();

        for (Future<GameOverResult> f : futures) {
            GameOverResult  gameOver;
            
            try {
                // Futures that time out, fail or are interrupted are skipped, so their playouts do
                // not count.
                gameOver = f.get(500, TimeUnit.MILLISECONDS);
                if (gameOver == null) continue;
            }catch (TimeoutException | ExecutionException | InterruptedException ex) {
                continue;
            }
            
            int card = gameOver.card();
            int signal = gameOver.signal();
            
            // The first result for a card creates the aggregate from its starter, card and signal;
            // every result for that card, including the first, is then added. With 4 workers and 2
            // cards, each card sums 2 results.
            if (! goResultMap.containsKey(card)) {
                GameOverResult go = new GameOverResult(gameOver.starter, card, signal);
                goResultMap.put(card, go);
            }
            GameOverResult go = goResultMap.get(card);
            go.add(gameOver);
        }
        
        return goResultMap;
    }
}
