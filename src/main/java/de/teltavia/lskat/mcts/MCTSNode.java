package de.teltavia.lskat.mcts;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * One node of the search tree: its state, its parent (null for the root) and its children in the
 * order they were added.
 */
public class MCTSNode {

	MCTSState state;
	MCTSNode parent;
	List<MCTSNode> childArray;

	public MCTSNode(MCTSState state) {
		this.state = state;
		this.parent = null;
		this.childArray = new ArrayList<MCTSNode>();
	}

	public MCTSState getState() {
		return state;
	}

	/**
	 * @return the live child list; callers add children to it directly.
	 */
	public List<MCTSNode> getChildArray() {
		return childArray;
	}

	/**
	 * Picks a child uniformly with the given generator; there must be at least one child.
	 */
	public MCTSNode getRandomChildNode(Random rnd) {
		return childArray.get(rnd.nextInt(childArray.size()));
	}

	public MCTSNode getParent() {
		return parent;
	}

	public void setParent(MCTSNode parent) {
		this.parent = parent;
	}
}
