package de.teltavia.lskat.ai;

import de.teltavia.lskat.WorldTransient;
import de.teltavia.lskat.model.Deck;

import java.util.List;

/**
 * represents the rating for one card
 * used for the montecarlo tree search
 *
 */
public class MCTSRating {

    /**
     * card, idx and added are set only through setExtraInfo, not by the constructors.
     */
    public int card;
    public int idx;
    public int added;

    public int signal;   // 0..100: correlation
    public int kd;   // 1/1000: Knock down
    public int ptsRel; // 1/1000: relative Points per game sum(pts)/sum(pts+pts2)

    /**
     * defines MCTSRating from signal, knockdown and relative points
     *
     * @param sig
     * @param kd
     * @param ptsRel
     */
    public MCTSRating(int sig, int kd, int ptsRel) {
        this.signal = sig;
        this.kd = kd;
        this.ptsRel = ptsRel;
    }

    /**
     * A signal given as a fraction is scaled to 0..100 and truncated, e.g. 0.456 becomes 45.
     */
    public MCTSRating(double sig, int kd, int ptsRel) {
        this((int) (sig * 100.0), kd, ptsRel);
    }

    @Override
    public String toString() {
        return Deck.cardTo2String(this.card) + "[" + this.idx + "] = kd: " + this.kd + " ptsR: " + this.ptsRel + " sig: " + this.signal + " score: " + score() + " added: " + this.added;
    }

    public void setExtraInfo(int card, int idx, int add) {
        this.idx = idx;
        this.card = card;
        this.added = add;
    }

    /**
     * Punktzahl berechnen um bestes Blatt zu finden
     *
     * @return
     */
    public int score() {
        // Each band is a weighted average of kd, signal and ptsRel, and the weights meet at the
        // band edges. At added 25 both sides use 1/50/1 over 52, at 50 both use 10/1/3 over 14,
        // and at 100 both use 20/1/5 over 26.
        int val = 0;

        if (this.added >= 100) { // 100%
            // Example: kd 600, signal 50 and ptsRel 500 give 14550 / 26 = 559 after integer
            // division.
            val = this.kd * 20 + this.signal + this.ptsRel * 5;
            val /= 26;
        } else if (this.added >= 50) { // 50-100% -> kd mit 50-99% gewuichtet , signal divergiert
            float p = ((float) this.added - 50.0f) / 50.0f; // 0..1

            float corel = p * 10 + 10; // combinig several correlation games
            float pts = p * 2 + 3;     // fast nutzlos

            val = (int) ((this.kd * corel + this.signal + this.ptsRel * pts) / (corel + pts + 1));
        } else if (this.added >= 25) { // 25-49% -> kd mit 25-49 % gewuichtet , signal divergiert
            float p = ((float) (this.added - 25) / 25.0f); // 0..1

            float corel = p * 9 + 1;
            float pts = p * 2 + 1;     // fast nutzlos

            val = (int) ((this.kd * corel + this.signal * ((1 - p) * 49 + 1) + this.ptsRel * pts) / (corel + (1 - p) * 49 + 1 + pts));
        } else { // 0-24% -> added signal , Varianz
            val = this.kd * 1 + this.signal * 50 + this.ptsRel * 1;
            val /= 52;
        }

        return val;
    }

    /**
     * means i am better then other
     *
     * @param r2 compare with
     * @return
     */
    public boolean isLargerThan(MCTSRating r2) {
        // When the other rating has the higher signal, this one wins only if s1 reaches
        // MCTS_STAT_NN_PERCENT percent of s2. Otherwise this one wins if s1 * MCTS_STAT_NN_PERCENT
        // reaches s2 * 100. The test is not symmetric.
        int s1 = score();
        int s2 = r2.score();

        if (r2.signal > this.signal) { // if other is exploratory accept him compared to a higher score if he is in range
            return s1 * 100 >= s2 * WorldTransient.MCTS_STAT_NN_PERCENT;
        }

        return s1 * WorldTransient.MCTS_STAT_NN_PERCENT >= s2 * 100;
    }

    public static MCTSRating findBest(List<MCTSRating> ratings) {
        // Returns null for an empty list. Because isLargerThan is not symmetric, the winner can
        // depend on the order of the list.
        MCTSRating bestCard = null;

        for (MCTSRating rating : ratings) {

            if (bestCard == null) {
                bestCard = rating;
            } else if (rating.isLargerThan(bestCard)) {
                bestCard = rating;
            }
        }

        return bestCard;
    }

}
