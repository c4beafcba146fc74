/*
 * Mutable holder of a card index and of the flat board index the card was dealt to. clear sets
 * both to -1, which the board treats as an empty slot, and copyFrom moves both values between
 * preallocated objects.
 */
package de.teltavia.lskat.model;

public class Card {
	public int card;

	public int actorIndex;
	
//==========================================================
	public void copyFrom( Card c ) {
		this.card = c.card;
		this.actorIndex = c.actorIndex;
	}
	
//==========================================================
	public void clear() {
		this.card = -1;
		this.actorIndex = -1;
	}
	
//==========================================================
	@Override
	public String toString() {
		return "Card idx=" + card + "=" + Deck.name( this.card ) + " actor=" + this.actorIndex;
	}
	
}
