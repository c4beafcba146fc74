/*
 * Runs Monte Carlo tree search on a board and returns per-card scores for the player to move. Each
 * round descends from the root by UCT to a leaf, expands it into one child per legal card, and
 * picks one child at random. It plays that child to the end with the configured playout and adds
 * the scorer's value to every node from there back to the root. Rounds stop at the deadline, at
 * MCTS_MAX_COUNT, or when checkResultStable finds a clear winner. The root's children are then
 * written into an 8-slot MCTSResult, along with optional CSV statistics.
 */
package de.teltavia.lskat.mcts;

import de.teltavia.common.util.StringUtil;
import de.teltavia.lskat.WorldTransient;
import de.teltavia.lskat.ai.AIBoard;
import de.teltavia.lskat.mcts.score.MCTSScoreInterface;
import de.teltavia.lskat.model.Deck;
import de.teltavia.lskat.model.GameOverResult;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class MCTSSearch {

	private Random rnd;
	/**
	 * Passed to every playout as the first-trick player recorded in its GameOverResult.
	 */
	private int starter;
	private MCTSScoreInterface scorer;
	private MCTSPlayoutBase playout;

	
	public MCTSSearch(Random rnd, int starter, MCTSScoreInterface scorer, MCTSPlayoutBase playout) {
		this.rnd = rnd;
		this.starter = starter;
		this.scorer = scorer;
		this.playout = playout;
	}
	
	public MCTSResult search(AIBoard inboard, long timeOutAt, String statisticCSV) {
		MCTSStatistic statistic = new MCTSStatistic();
		MCTSTree tree = new MCTSTree();
		// The root keeps inboard itself, played card -1, and the player to move; children work on
		// boards built from it.
		MCTSNode rootNode = new MCTSNode(new MCTSState(inboard, -1, inboard.whoseTurn));
		tree.setRoot(rootNode);
		
		int count = 0;
		// Stops at timeOutAt, at a stable result or at MCTS_MAX_COUNT. count is reported as the
		// simulation count.
		for (; System.currentTimeMillis() < timeOutAt; count++) {
			if (WorldTransient.MCTS_DEBUG2) System.out.println("******************************** LOOP #" + count + " *****************************************");
			
			// selection of the most promising node
			if (WorldTransient.MCTS_DEBUG2) System.out.println("+++ ABOUT TO selectPromisingNode ");
			MCTSNode promisingNode = this.selectPromisingNode(rootNode);
			if (WorldTransient.MCTS_DEBUG2) promisingNode.getState().getBoard().print("PROMSING NOD EIS");
			
			// A finished board is not expanded; it is played out and scored again, adding another
			// visit.
			if (!promisingNode.getState().getBoard().isFinished()) {
				if (WorldTransient.MCTS_DEBUG2) System.out.println("+++ ABOUT TO expandNode ");
				this.expandNode(promisingNode);
			}
			if (promisingNode.getChildArray().size() > 0) {
				promisingNode = promisingNode.getRandomChildNode(this.rnd);
			} 
			if (WorldTransient.MCTS_DEBUG2) System.out.println("PICKED CHILD");
			if (WorldTransient.MCTS_DEBUG2) promisingNode.state.board.print("CHILD SELECTED");
			
			// simulation for promising node
			if (WorldTransient.MCTS_DEBUG2) System.out.println("+++ ABOUT TO simulateRandomPlayout ");
			GameOverResult result = simulateRandomPlayout(promisingNode);
			
			// back propagation
			if (WorldTransient.MCTS_DEBUG2) System.out.println("+++ ABOUT TO backPropogation ");
			backPropogation(promisingNode, result);
			
			// Snapshots are taken every 100 rounds below 1000 and every 1000 rounds after that, so
			// round 0 is always recorded.
			if (count < 1000) {
				if ((count % 100) == 0) {
					MCTSStatisticEntry entry = makeStatistic(count, rootNode);
					statistic.add(new MCTSStatisticEntry(entry));
				}
			} else if ((count % 1000) == 0) {
				MCTSStatisticEntry entry = makeStatistic(count, rootNode);
				statistic.add(new MCTSStatisticEntry(entry));
			}
			// Stability is tested only on multiples of 1000, and checkResultStable rejects any
			// count below MCTS_MIN_COUNT.
			if ((count % 1000) == 0) {
				if (checkResultStable(count, rootNode)) break;
			}
			if (count >= WorldTransient.MCTS_MAX_COUNT) break;
		}

		// Eight slots, so the root may have at most eight legal cards.
		MCTSResult result = new MCTSResult(8);
		result.setSimCnt(count);
		printTree(rootNode, 0);
		result.set(rootNode);
		if (statisticCSV != null) {
			System.out.println("WRitecsv " + statisticCSV);
			statistic.writeCSV(statisticCSV);
		}
		return result;
	}

	private void printTree(MCTSNode node, int level) {
		if (WorldTransient.MCTS_PRINT_TREE_LEVEL < 0) return;
		if (level == 0) System.out.println("=========================== TREE ===============================");
		// Recursion goes only MCTS_PRINT_TREE_LEVEL levels deep; a negative level turns printing
		// off.
		if (level >= WorldTransient.MCTS_PRINT_TREE_LEVEL) return;
		String s = StringUtil.repeat("  ", level);
		for (MCTSNode d : node.childArray) {
			System.out.println(s + "(" + level + ") node " + Deck.cardTo2String(d.state.card) + " " + d.state.winScore);
			printTree(d, level + 1);
		}
	}
		
	
	/**
	 * Uses the visit counts of the root's children. The result counts as stable when the runner-up
	 * has fewer than 25% of the leader's visits, or when one child has more than 70% of all
	 * visits. Example: visits 800, 150 and 50 give a runner-up ratio of 150/800 = 0.1875, so it is
	 * stable.
	 */
	private boolean checkResultStable(int count, MCTSNode rootNode) {
		if (count < WorldTransient.MCTS_MIN_COUNT) return false;
		
		double maxotherpc = 0;
		double maxpc = 0;
		double sum = 0;
		int idx = 0;
		int maxIdx = 0;
		
		for (MCTSNode child : rootNode.getChildArray()) {
			MCTSState stateCh = child.getState();
			// The strict comparison makes the first child win a tie, so a tied second child gets
			// pc 1.0 and keeps the result unstable through the first rule.
			if (maxpc < stateCh.visitCount) {
				maxpc = stateCh.visitCount;
				maxIdx = idx;
			}
			sum += stateCh.visitCount;
			idx++;
		}
		if (maxpc <= 0) return false;

		double maxpsum = 0;
		idx = 0;
		
		for (MCTSNode child : rootNode.getChildArray()) {
			MCTSState stateCh = child.getState();
			double pc = stateCh.visitCount / maxpc;
			double psum = stateCh.visitCount / sum;
			if (psum > maxpsum) maxpsum = psum;
			if (idx != maxIdx && pc > maxotherpc) {
				maxotherpc = pc;
			}
			idx++;
		}
		if (maxotherpc < 0.25) return true;
		if (maxpsum > 0.7) return true;
		return false;
	}	
	
	/**
	 * Child slots follow child order, matching MCTSResult.set.
	 */
	private MCTSStatisticEntry makeStatistic(int count, MCTSNode rootNode) {
		MCTSStatisticEntry entry = new MCTSStatisticEntry();
		entry.runs = count;
		int idx = 0;
		for (MCTSNode child : rootNode.getChildArray()) {
			MCTSState stateCh = child.getState();
			entry.score[idx] = stateCh.winScore;
			entry.visits[idx] = stateCh.visitCount;
			entry.card[idx] = stateCh.card;
			idx++;
		}
		return entry;
	}
	
	/**
	 * Descends while the node has children, choosing the UCT-best child at each level, so it
	 * always ends on a leaf.
	 */
	private MCTSNode selectPromisingNode(MCTSNode rootNode) {
		MCTSNode node = rootNode;
		while (node.getChildArray().size() != 0) {
			node = UCT.findBestNodeWithUCT(node);
		}
		return node;
	}

	private void expandNode(MCTSNode promisingNode) {
		if (WorldTransient.MCTS_DEBUG2) System.out.println("EXPOAND NBODE");
		List<MCTSState> possibleStates = promisingNode.getState().getAllPossibleStates();
		int ct = 0;
		for (MCTSState state : possibleStates) {
			MCTSNode newNode = new MCTSNode(state);
			// The parent link lets backPropogation walk from the leaf back to the root.
			newNode.setParent(promisingNode);
			promisingNode.getChildArray().add(newNode);
			if (WorldTransient.MCTS_DEBUG2) state.getBoard().print("expanded node " + ct + " = " + Deck.name(state.card));
			ct++;
		}
	}
	
	/**
	 * Each node's currentPlayer is the player who played its card, so every node is scored from
	 * the view of the player whose choice it stands for, which is what UCT compares among
	 * siblings.
	 */
	private void backPropogation(MCTSNode nodeToExplore, GameOverResult result) {
		MCTSNode tempNode = nodeToExplore;
		while (tempNode != null) {
			tempNode.getState().incrementVisit();
			int noPlayer = tempNode.getState().getCurrentPlayer();
			double winScore = scorer.winscore(result, noPlayer, result.debug);
			if (result.debug == 1) System.out.println("BACK x1 pno " + noPlayer + " " + result + " => " + winScore + " for " + Deck.cardTo2String(tempNode.getState().card));
			tempNode.getState().addScore(winScore);
			if (WorldTransient.MCTS_DEBUG2) tempNode.getState().getBoard().print("BACKPROP pno " + noPlayer + " sc " + winScore 
					+ " wsc = " + tempNode.getState().getWinScore());
			tempNode = tempNode.getParent();
		}
	}	
	
	private GameOverResult simulateRandomPlayout(MCTSNode nodeToExplore) {
		// traj, the path from the root's first child down to this node, is only printed in debug
		// output.
		List<MCTSState> traj =  new LinkedList<MCTSState>();
		MCTSNode n = nodeToExplore;
		do {
			traj.add(0, n.state);
			n = n.parent;
		} while (n != null);
		traj.remove(0);			// ROOT NODE
		
		AIBoard workBoard = new AIBoard(nodeToExplore.getState().getBoard());
		// No reshuffle, no extra first move, and -1 turns off the deadline, so the playout always
		// runs to the end of the game.
		GameOverResult go =  playout.oneRun(workBoard, false, -1, starter, -1);
		if (WorldTransient.MCTS_DEBUG2) System.out.println("================ simulateRandomPlayout ==================");
		if (WorldTransient.MCTS_DEBUG2) nodeToExplore.getState().getBoard().print("Playout result " + go.toString());
		if (WorldTransient.MCTS_DEBUG2) workBoard.print("THIS IS RESULT");
		if (WorldTransient.MCTS_DEBUG2) System.out.print("  SEQUENCE: ");
		if (WorldTransient.MCTS_DEBUG2) for (MCTSState ms : traj) System.out.print(Deck.cardTo2String(ms.card) + " " + ms.card  + " [" + ms.winScore + "]  "); 
		if (WorldTransient.MCTS_DEBUG2) System.out.println();
		if (WorldTransient.MCTS_DEBUG2) System.out.println("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
		return go;
	}

	
}
