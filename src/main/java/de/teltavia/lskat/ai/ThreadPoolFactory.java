/*
 * Holds one lazily created instance that is reached through it(). It owns a fixed thread pool for
 * MCTS play, which is built on the first playExecutor() call and discarded by playReset(). It also
 * keeps running totals of search amounts, which logAmount feeds and amountString reports as
 * averages.
 */
package de.teltavia.lskat.ai;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * factory to produce threads
 */
public class ThreadPoolFactory {

    /* number of threads to use for mcts for each call */
    public static int MIN_UTILIZED_THREADS = 4;

    /**
     * how many threads are maximally used
     */
    public static int MAX_UTILIZED_THREADS = 256;

    private ExecutorService playExecutor = null;

    private static ThreadPoolFactory instance;

    private int runs = 0;
    private int onemove = 0;
    private int minAmount = 0;
    private int maxAmount = 0;

    private ThreadPoolFactory() {
    }

    /**
     * Returns null until playExecutor() has created the pool.
     */
    public ThreadPoolExecutor playPool() {
        return (ThreadPoolExecutor) this.playExecutor;
    }

    public static ThreadPoolFactory it() {
        if (instance == null) {
            instance = new ThreadPoolFactory();
        }
        return instance;
    }

    /**
     * A min or amount at the ±999998 sentinel range, or a min of 0, is counted as a one-move case.
     * Other calls add to the totals that getMinAmount and getMaxAmount average over runs.
     */
    public void logAmount(int min, int amount) {
        if ((amount <= -999998) || (min >= 999998) || min == 0) {
            this.onemove++;
        } else {
            this.runs++;
            this.maxAmount += amount;
            this.minAmount += min;
        }
    }

    public String amountString() {
        return String.format(Locale.US, "runs=%d; one=%d; min=%.2f; max=%.2f", this.runs, this.onemove, getMinAmount(), getMaxAmount());
    }

    public double getMaxAmount() {
        if (this.runs < 1) {
            return 0;
        }

        return this.maxAmount / (double) this.runs;
    }

    public double getMinAmount() {
        if (this.runs < 1) {
            return 0;
        }

        return this.minAmount / (double) this.runs;
    }

    public boolean isReady() {
        return (this.playExecutor != null);
    }

    public int playCount() {
        return this.playExecutor == null ? 0 : ((ThreadPoolExecutor) this.playExecutor).getActiveCount();
    }

    public ExecutorService playExecutor() {
        if (this.playExecutor == null) {
            // The thread count is the core count, at least MIN_UTILIZED_THREADS and at most
            // MAX_UTILIZED_THREADS: 2 cores give 4 threads, 512 cores give 256.
            int threads = Math.max(MIN_UTILIZED_THREADS, Runtime.getRuntime().availableProcessors());
            this.playExecutor = Executors.newFixedThreadPool(threads > MAX_UTILIZED_THREADS ? MAX_UTILIZED_THREADS : threads);
        }
        return this.playExecutor;
    }

    public void playReset() {
        if (this.playExecutor == null) {
            return;
        }
        // shutdownNow interrupts running tasks. Setting the field to null makes the next
        // playExecutor() call build a new pool.
        this.playExecutor.shutdownNow();
        this.playExecutor = null;
    }

}
