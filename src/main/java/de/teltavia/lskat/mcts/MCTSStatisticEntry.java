/*
 * Records, for eight candidate cards, their visit counts and accumulated scores plus a run count.
 * toCSVString renders one row in which visits and scores appear as shares of their totals,
 * followed by the card indices and their two-letter names.
 */
package de.teltavia.lskat.mcts;

import de.teltavia.lskat.model.Deck;

import java.util.Arrays;
import java.util.Locale;

public class MCTSStatisticEntry {
	public int[] card;
	public int[] visits;
	public double[] score;
	public int runs;
	
	//==========================================================
	public MCTSStatisticEntry() {
		card = new int[8];
		visits = new int[8];
		score = new double[8];
	}
	
	//==========================================================
	public MCTSStatisticEntry(MCTSStatisticEntry e) {
		// Copies the arrays, so the copy and the source can change independently.
		card = Arrays.copyOf(e.card, e.card.length);
		visits = Arrays.copyOf(e.visits, e.visits.length);
		score = Arrays.copyOf(e.score, e.score.length);
		runs = e.runs;
	}
	
	//==========================================================
	public String toCSVString() {
		// The sums serve as normalizers: visits {3,1,0,...} total 4 and print as 0,75000 and
		// 0,25000, with the German locale giving a decimal comma. All-zero totals yield NaN.
		double visitNorm = 0;
		double scoreNorm = 0;
		for (int i=0; i < card.length; i++) {
			visitNorm += visits[i];
			scoreNorm += score[i];
		}
		
		String scsv = "v; "+runs+"; ";
		for (int i=0; i < card.length; i++) {
			scsv += String.format(Locale.GERMAN, "%.5f", (visits[i] / visitNorm)) + " ;";
		}
		scsv += "sc; "+runs+"; ";
		for (int i=0; i < card.length; i++) {
			scsv += String.format(Locale.GERMAN, "%.5f", (score[i] / scoreNorm)) + " ;";
		}
		scsv += " ---; ";
		for (int i=0; i < card.length; i++) {
			scsv += card[i] + " ;";
		}
		scsv += " ---; ";
		for (int i=0; i < card.length; i++) {
			scsv += card[i] + " ;";
		}
		scsv += " ---; ";
		for (int i=0; i < card.length; i++) {
			scsv += Deck.cardTo2String(card[i]) + " ;";
		}
		return scsv;
	}

}
