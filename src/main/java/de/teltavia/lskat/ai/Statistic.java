/*
 * Tallies finished two-player games: wins, point sums and the number of games above 90 points for
 * each player. Results come in through add, as a GameOverResult or as raw numbers. kd0, high0,
 * high1 and score0 turn the tallies into ratios for the text and CSV output.
 */
package de.teltavia.lskat.ai;

import de.teltavia.lskat.model.GameOverResult;

import java.util.Locale;

/**
 * basic statistic for one AI
 * knockdown
 *
 */
public class Statistic {

    public int win0 = 0; // count of winns of player 0
    public int win1 = 0;
    public int sum = 0; // sum of games

    public int points0 = 0;
    public int points1 = 0;
    public int high0 = 0; // count of games with more than 90 points for player 0
    public int high1 = 0;

    public int userdata;   // additional data for logging

    public Statistic() {

    }

    /**
     * copy constructor
     *
     * @param toClone
     */
    public Statistic(Statistic toClone) {
        this.win0 = toClone.win0;
        this.win1 = toClone.win1;
        this.sum = toClone.sum;
        this.points0 = toClone.points0;
        this.points1 = toClone.points1;
        this.high0 = toClone.high0;
        this.high1 = toClone.high1;

        this.userdata = toClone.userdata;
    }

    /**
     * add the result of a game to this statistic
     *
     * @param res
     */
    public void add(GameOverResult res) {
        // A null result is ignored and is not counted in sum.
        if (res == null) {
            return;
        }

        add(res.winner(), res.score0, res.score1);
    }

    public void setUserData(int data) {
        this.userdata = data;
    }

    /**
     * Any winner other than 0 or 1 still raises sum and the points but no win count, so win0 +
     * win1 can be less than sum.
     */
    public void add(int winner, int points0, int points1) {
        if (winner == 0) {
            this.win0++;
        }

        if (winner == 1) {
            this.win1++;
        }

        this.sum++;
        this.points0 += points0;
        this.points1 += points1;

        // The bound is strict, so exactly 90 points does not count as high.
        if (points0 > 90) {
            this.high0++;
        }
        if (points1 > 90) {
            this.high1++;
        }
    }


    /**
     * format the statistic as text
     */
    @Override
    public String toString() {
        // The high rates are scaled by 10000 and truncated, then divided by 100, giving a percent
        // with two decimals: 0.12345 gives 1234 and then 12.34%. avg_sc scales player 0's point
        // share to 120.
        return "amount=" + this.sum + " wins(0:1)=" + this.win0 + ":" + this.win1 + " pts(0:1)=" + this.points0 + ":" + this.points1 + " high(0:1)[>90])=" + ((int) (high0() * 10000)) + ":" + ((int) (high1() * 10000))
                + " : kd0=" + ((int) (this.kd0() * 100)) + "% avg_sc(0)=" + ((int) (this.score0() * 120)) + " high(0:1)[>90]=" + ((int) (high0() * 10000)) / 100.0 + "% : " + ((int) (high1() * 10000)) / 100.0 + "%";
    }

    public double kd0() {
        if (this.sum == 0) {
            return 0;
        }
        return ((double) this.win0) / this.sum;
    }

    public double high0() {
        if (this.sum == 0) {
            return 0;
        }
        return ((double) this.high0) / this.sum;
    }

    public double high1() {
        if (this.sum == 0) {
            return 0;
        }
        return ((double) this.high1) / this.sum;
    }

    /**
     * Player 0's share of all points, for example 70 against 50 gives 0.583. It is 0 when no
     * points were scored.
     */
    public double score0() {
        if ((this.points0 + this.points1) == 0) {
            return 0;
        }
        return ((double) this.points0) / (this.points0 + this.points1);
    }

    /**
     * Locale.GERMANY prints decimals with a comma, which is why the fields are separated by
     * semicolons.
     */
    public String toCSVString() {
        return String.format(Locale.GERMANY, "%d; w; %d; %d; pts; %d; %d; high; %d; %d; kd; %.3f; %.3f; %.4f; %.4f", this.sum, this.win0, this.win1, this.points0, this.points1, this.high0, this.high1, this.kd0(), this.score0(), this.high0(), this.high1());
    }

}
