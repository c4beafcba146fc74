/*
 * Applies Math.tanh in place to activation[start, start+size) and casts each result back to float;
 * exp and bound provide a clamped float exponential.
 */
package de.teltavia.nn;

public class FloatActivationTANH {
	public static final float TOO_BIG = +1E20F;
	public static final float TOO_SMALL = -1E20F;
	
	public static final void activationFunction(float[] activation, int start, int size) {
		
		
		for (int i=start;i<start+size;i++) {
			activation[i] = (float) Math.tanh(activation[i]);
		}

		
		
	}
	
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
