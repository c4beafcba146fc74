/*
 * Applies Math.tanh in place to activation[start, start+size), mapping each value into [-1, 1];
 * exp and bound provide an exponential clamped to ±1e20.
 */
package de.teltavia.nn;

public class DoubleActivationTANH {
	public static final double TOO_BIG = +1E20;
	public static final double TOO_SMALL = -1E20;
	
	public static final void activationFunction(double[] activation, int start, int size) {
		
		
		for (int i=start;i<start+size;i++) {
			activation[i] = Math.tanh(activation[i]);
		}

		
		
	}
	
	public static double exp(double val) {
		return bound(Math.exp(val));
	}

	public static double bound(double val) {
		if (val < TOO_SMALL) {
			return TOO_SMALL;
		} else if (val > TOO_BIG) {
			return TOO_BIG;
		} else {
			return val;
		}

	}
}
