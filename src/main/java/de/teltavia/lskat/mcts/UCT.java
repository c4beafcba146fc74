/*
 * Picks the child of a node with the highest UCT value, which weighs a child's mean win score
 * against how rarely it has been visited compared with its parent.
 */
package de.teltavia.lskat.mcts;

import java.util.List;

public class UCT {

    //==========================================================
	public static MCTSNode findBestNodeWithUCT(MCTSNode node) {
        int parentVisit = node.getState().getVisitCount();
        List<MCTSNode> childArray = node.getChildArray();
        double logParentVisit = Math.log(parentVisit);
        double bestUct = 0;
        MCTSNode bestNode = null;
        
        for (MCTSNode childNode : childArray) {
        	MCTSState cs = childNode.getState();
        	double uctValue;
        	double visits = cs.getVisitCount();
        	
        	// Unvisited children get Integer.MAX_VALUE, so each one is tried before any visited
        	// sibling.
        	if (visits == 0) { // infinity 
        		uctValue = Integer.MAX_VALUE;
        	} else {
        		// Example: a win score of 3 over 4 visits, with 16 parent visits, gives 0.75 +
        		// 1.41 * sqrt(2.7726 / 4) ≈ 1.92.
        		uctValue =  (cs.getWinScore() / visits) 
        					+ 1.41 * 
        					Math.sqrt(logParentVisit / visits);
        	}
        	// The null check lets the first child win even with a value of zero or below; on ties
        	// the earlier child stays, and a node with no children yields null.
        	if (uctValue > bestUct || bestNode == null) {
                bestUct = uctValue;
                bestNode = childNode;
            }
        }
        
        return bestNode; 
    }

}
