/*
 * Lists the eight ranks with values 0 to 7 in declaration order. A card index divided by 4 gives
 * that value, and get maps it back through lookup, so index 13 gives 3, Jack; get throws
 * ArrayIndexOutOfBoundsException outside 0 to 7.
 */
package de.teltavia.lskat.model;

public enum CardType {
    Ace( 0 ),
    King( 1 ),
    Queen( 2 ),
    Jack( 3 ),
    Ten( 4 ),
    Nine( 5 ),
    Eight( 6 ),
    Seven( 7 );
	  
    static CardType[] lookup = new CardType[]{ Ace, King, Queen, Jack, Ten, Nine, Eight, Seven };
	
	private int mValue;

//==========================================================
	 CardType(int value) {
	     this.mValue = value;
	 }
	 
//==========================================================
	 public int value() {
		return mValue; 
	 }
	 
//==========================================================
	 public static CardType get( int idx ) {
		 return lookup[ idx ];
	 }
}
