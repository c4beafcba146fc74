/*
 * Collects match results for one card in a search: win and loss counts, counts of high wins and
 * losses, the sum of points and the sum of squared points, min and max limits, and the network
 * signal strengths. The public add and sumUp both merge another instance through the private add,
 * which sums the counters and takes min or max of the limits. The derived values (averages,
 * stddev, kd) divide by won plus loss and return 0 when no game was counted.
 */
package de.teltavia.lskat.ai;

import java.util.Locale;

public class MCTSStatistic {
    int card = -1;


    int won;
    int loss;
    int highWin;
    int highLoss;
    double pts;
    double pts2;
    /**
     * Each limit starts at the opposite extreme so that the first merge replaces it through
     * Math.min or Math.max. An instance that never received data keeps these values.
     */
    int minPts = 1000;
    int maxPts = -1000;
    /**
     * Values still at about ±9999999 fall past the ±999998 bounds that ThreadPoolFactory.logAmount
     * counts as a one-move case.
     */
    int minAmount = 9999999;
    int amount = 0;
    int amountCnt = 0;
    int maxAmount = -9999999;

    // mcts: signal strength of the network
    double strength;
    double strengthAux;

    private MCTSStatistic() {

    }

    public MCTSStatistic(int card) {
        this();
        this.card = card;
    }

    /**
     * Only the card and the two strengths are copied; every counter and limit starts fresh.
     */
    public MCTSStatistic(MCTSStatistic mcts) {
        this();
        this.card = mcts.card;
        this.strength = mcts.strength;
        this.strengthAux = mcts.strengthAux;
    }

    public int card() {
        return this.card;
    }

    /**
     * summ up the statistic values of the statistics (they can have different cards?!)
     *
     * @param statistic
     */
    public void sumUp(MCTSStatistic statistic) {
        add(statistic, true);
    }


    /**
     * add a statistic to this statistic: counters are summed up, limits are maxed or min'ed
     *
     * @param statistic
     */
    public void add(MCTSStatistic statistic) {
        add(statistic, false);
    }

    /**
     * A card of -1 means unset, so the first merged statistic supplies it. A different card only
     * prints a warning, and the counters are merged anyway.
     */
    private void add(MCTSStatistic statistic, boolean sumUp) {
        if (this.card < 0) {
            this.card = statistic.card;
        } else if (this.card != statistic.card) {
            System.err.println("Warning adding statistic with different cards " + this.card + " vs " + statistic.card);
        }

        this.won += statistic.won;
        this.loss += statistic.loss;
        this.highWin += statistic.highWin;
        this.highLoss += statistic.highLoss;
        this.pts += statistic.pts;
        this.pts2 += statistic.pts2;

        this.minPts = Math.min(this.minPts, statistic.minPts);
        this.minAmount = Math.min(this.minAmount, statistic.minAmount);

        this.maxPts = Math.max(this.maxPts, statistic.maxPts);
        this.maxAmount = Math.max(this.maxAmount, statistic.maxAmount);

        this.amount += statistic.amount;
        this.amountCnt += statistic.amountCnt;

        // The strengths take the maximum of both sides, unlike the counters, which are summed.
        this.strength = Math.max(this.strength, statistic.strength);
        this.strengthAux = Math.max(this.strengthAux, statistic.strengthAux);
    }



//-------------------------------------------------------------------------------------------
// Support mcts-ai

    public int minAmount() {
        return this.minAmount;
    }

    public int maxAmount() {
        return this.maxAmount;
    }

    /**
     * The average of the amount per counted entry, or 0 before any entry.
     */
    public double avgAmount() {
        return this.amountCnt == 0 ? 0 : ((double) this.amount) / this.amountCnt;
    }


    public int amount() {
        return this.amount;
    }

    public int sum() {
        return this.won + this.loss;
    }

    public double avgPts() {
        return (this.won + this.loss) == 0 ? 0 : this.pts / (this.won + this.loss);
    }

    public double avgHighWin() {
        return (this.won + this.loss) == 0 ? 0 : ((double) this.highWin) / (this.won + this.loss);
    }

    public double avgHighLoss() {
        return (this.won + this.loss) == 0 ? 0 : ((double) this.highLoss) / (this.won + this.loss);
    }


    /**
     * The sample standard deviation, computed from the running sums as (pts2 - pts²/n)/(n-1). For
     * example, 10 and 20 points give pts=30, pts2=500, n=2, so (500-450)/1 = 50 and the result is
     * about 7.07. With fewer than two games it returns 0.
     */
    public double stddev() {
        if ((this.won + this.loss) <= 1) {
            return 0;
        }
        double res = (this.pts2 - (this.pts * this.pts / (this.won + this.loss))) / ((this.won + this.loss) - 1);
        // Rounding can make the variance zero or slightly negative, so it is clamped before sqrt.
        if (res <= 0) {
            return 0.0;
        }

        return Math.sqrt(res);
    }

    /**
     * The share of games won, for example 3 won and 1 lost give 0.75.
     */
    public double kd() {
        int total = this.won + this.loss;
        if (total <= 0) return 0;
        return this.won / (double) (total);
    }


    /**
     * format the statistic as text
     */
    @Override
    public String toString() {
        //  mcts= 455 [P18951799]
        return String.format(Locale.US, "wl= %d / %d (%.3f) highs= %d / %d pts= %.1f +/- %.1f   (sig= %.3f / %.3f)   mcts= %d [P%d]",
                this.won, this.loss, this.kd(), this.highWin, this.highLoss, this.avgPts(), this.stddev(),
                this.strength,this.strengthAux,
                amount(), amountCnt);
    }
}
