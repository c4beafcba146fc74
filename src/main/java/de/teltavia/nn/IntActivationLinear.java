package de.teltavia.nn;

public class IntActivationLinear {

	/**
	 * Identity activation: the values from start to start+size-1 stay unchanged.
	 */
	public static final void activationFunction(int[] activation, int start, int size) {
		// linear activation leaves the values unchanged
	}

}
