package de.teltavia.nn;

public class DoubleActivationLinear {

	/**
	 * Identity activation: the values from start to start+size-1 stay unchanged.
	 */
	public static final void activationFunction(double[] activation, int start, int size) {
		// linear activation leaves the values unchanged
	}

}
