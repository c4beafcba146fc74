/*
 * Applies the logistic sigmoid in place to a float range, computing the exponential in double and
 * clamping it to 1e20 after the cast to float.
 */
package de.teltavia.nn;

public class FloatActivationSigmoid {

	public static final float TOO_BIG = +1E20F;
	public static final float TOO_SMALL = -1E20F;
	
	public static final void activationFunction(float[] activation, int start, int size) {
		
		for (int i=start;i<start+size;i++) {
			activation[i] = 1.0F / (1.0F + exp(-1.0F*activation[i]));
		}
		
	}

	/**
	 * Math.exp results beyond float range cast to Infinity, which bound turns into 1e20; for input
	 * -100 this yields 1/(1+1e20), about 1e-20.
	 */
	public static float exp(double val) {
		return bound((float) Math.exp(val));
	}

	public static float bound(float val) {
		if (val < TOO_SMALL) {
			return TOO_SMALL;
		} else if (val > TOO_BIG) {
			return TOO_BIG;
		} else {
			return val;
		}

	}
}
