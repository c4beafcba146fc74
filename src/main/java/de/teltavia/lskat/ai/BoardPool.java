/*
 * Keeps a static free list of AIBoard objects. get takes the first board and first adds 100 new
 * boards when the list is empty; release puts a board back.
 */
package de.teltavia.lskat.ai;

import java.util.LinkedList;
import java.util.List;

public class BoardPool {
    private static List<AIBoard> free = new LinkedList<>();
    private static List<AIBoard> used = new LinkedList<>();
    
    private BoardPool() {
    }
    
    public static AIBoard get() {
        if (free.size() == 0) {
            for (int i = 0; i < 100; i++) {
                free.add(new AIBoard());
            }
        }
        return free.remove(0);
    }
    public static void release(AIBoard b) {
        free.add(b);
    }
}
