package de.teltavia.nn;

public class FloatActivationLinear {

	/**
	 * Identity activation: the values from start to start+size-1 stay unchanged.
	 */
	public static final void activationFunction(float[] activation, int start, int size) {
		// linear activation leaves the values unchanged
	}

}
