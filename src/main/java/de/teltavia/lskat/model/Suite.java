/*
 * Four suits plus Grand, numbered 0 to 4; get(i) turns a stored number back into a Suite.
 */
package de.teltavia.lskat.model;

public enum Suite {
	Club(0), Spade(1), Heart(2), Diamond(3), Grand(4);
	
	static Suite[] lookup = new Suite[] {Club, Spade, Heart, Diamond, Grand};
	private int mValue;
	
	Suite(int value) {
		mValue = value;
	}

	public int value() {
		return mValue;
	}
	
	public static Suite get(int i) {
		return lookup[i];
	}
}
