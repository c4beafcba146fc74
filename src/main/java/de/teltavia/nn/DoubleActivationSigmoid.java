/*
 * Applies the logistic sigmoid in place to activation[start, start+size), using an exponential
 * clamped to 1e20 so that the denominator stays finite.
 */
package de.teltavia.nn;

public class DoubleActivationSigmoid {

	public static final double TOO_BIG = +1E20;
	public static final double TOO_SMALL = -1E20;
	
	public static final void activationFunction(double[] activation, int start, int size) {
		
		for (int i=start;i<start+size;i++) {
			// For example, 0 gives 1/(1+1) = 0.5, and -100 needs exp(100), which is clamped to
			// 1e20 and gives about 1e-20.
			activation[i] = 1.0d / (1.0d + exp(-1.0d*activation[i]));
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
