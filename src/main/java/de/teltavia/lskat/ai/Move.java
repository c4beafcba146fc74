/*
 * Pairs an integer move with a double value, both 0 by default. The fields are package-private, so
 * only this package can set them.
 */
package de.teltavia.lskat.ai;

public class Move {

    double value = 0;
    int move = 0;

    public int getMove() {
        return this.move;
    }

    public double getValue() {
        return this.value;
    }

    public Move() {
    }

    public Move(int move) {
        this();
        this.move = move;
    }

    @Override
    public String toString() {
        return "Move " + this.move + " value " + this.value;
    }
}
