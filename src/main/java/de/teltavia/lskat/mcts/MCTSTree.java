/*
 * Holds the root node of a search tree; the root is null until setRoot is called, and getRoot
 * returns whatever was last set.
 */
package de.teltavia.lskat.mcts;

public class MCTSTree {

    MCTSNode root;

    //==========================================================
	public MCTSTree() {
    }

    //==========================================================
	public MCTSNode getRoot() {
        return root;
    }

    //==========================================================
	public void setRoot(MCTSNode root) {
        this.root = root;
    }
}
