/*
 * Four length ranks from shortest to longest, each carrying its index 0 to 3, with get(i) mapping
 * back.
 */
package de.teltavia.lskat.model;

// Type of length
public enum LengthType {
	Shortest(0), Middle1(1), Middle2(2), Longest(3);
	
	static LengthType[] lookup = new LengthType[] {Shortest, Middle1, Middle2, Longest};
	private int mValue;
	
	LengthType(int value) {
		mValue = value;
	}

	public int value() {
		return mValue;
	}
	
	public static LengthType get(int i) {
		return lookup[i];
	}
}
