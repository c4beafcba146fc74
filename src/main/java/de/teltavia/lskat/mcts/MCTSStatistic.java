/*
 * Accumulates per-search statistic entries and writes them as a semicolon-separated text file
 * through FileIO.write. Entries are copied when added, and writeCSV takes its header labels from
 * the first entry's eight cards.
 */
package de.teltavia.lskat.mcts;

import de.teltavia.lskat.model.Deck;
import de.teltavia.lskat.util.FileIO;

import java.util.LinkedList;
import java.util.List;

public class MCTSStatistic {
	private List<MCTSStatisticEntry> data = new LinkedList<MCTSStatisticEntry>();

	//==========================================================
	public int size() {
		return data.size();
	}
	
	//==========================================================
	public void add(MCTSStatisticEntry e) {
		// Stores a copy, so later changes to the caller's arrays do not alter rows already
		// recorded.
		data.add(new MCTSStatisticEntry(e));
	}

	//==========================================================
	public void writeCSV(String fn) {
		StringBuffer sb = new StringBuffer();
		
		// Needs at least one entry; on an empty list get(0) throws IndexOutOfBoundsException.
		MCTSStatisticEntry d = data.get(0);
		String headline = "v; r; ";
		for (int i = 0; i < 8; i++) {
			headline += Deck.cardTo2String(d.card[i]) + ";";
		}
		headline += "sc; r; ";
		for (int i = 0; i < 8; i++) {
			headline += Deck.cardTo2String(d.card[i]) + ";";
		}
		sb.append(headline + "\n");	
		
		// The first entry only labels the header columns and is not written as a data row.
		boolean skip = true;
		for (MCTSStatisticEntry x : data) {
			if (skip) {
				skip = false;
				continue;
			}
			
			sb.append(x.toCSVString() + "\n");	
		}
		
		FileIO.write(fn, sb);
	}
}
