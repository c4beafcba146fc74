/*
 * Approximates the sigmoid on fixed-point ints with two 1024-entry tables that are built once at
 * class load and scaled by IntNetwork.MULTI. activationFunction replaces each value in the range
 * by a table entry chosen by its sign and magnitude.
 */
package de.teltavia.nn;

public class IntActivationSigmoid {

	

	/**
	 * Equals ARRAY_SIZE << MULTI_8_POW (1024 * 128), the first magnitude beyond the last table
	 * entry.
	 */
	private static final int MULTI_8 = 131072;
	private static final int MULTI_8_POW= 7;
	private static final double TOO_BIG = +1E20;
	private static final double TOO_SMALL = -1E20;
	private static final int ARRAY_SIZE = 1024;
	static int[] yplus = new int[ARRAY_SIZE];
	static int[] yminus= new int[ARRAY_SIZE];
	
	static {
	   	// Entry k holds MULTI*sigmoid(k/128) in yplus and MULTI*sigmoid(-k/128) in yminus,
	   	// truncated toward zero by the int cast.
	   	for (int i=0;i<ARRAY_SIZE;i++) {
	   		double p = i / 128.0d; 
	   		double y = 1.0d/(1.0d+exp(-1d*p));
	   		yplus[i]=(int) (IntNetwork.MULTI * y);
	   		
	   		double m = 0 - (i / 128.0d); 
	   		double z = 1.0d/(1.0d+exp(-1d*m));
	   		yminus[i]=(int) (IntNetwork.MULTI * z);
	   	}
	}
	
	/**
	 * Saturates at MULTI or 0 for magnitudes of 131072 or more, and otherwise indexes by magnitude
	 * >> 7; for example, 300 gives yplus[2] and -300 gives yminus[2].
	 */
	private static final int lookup(int i) {
		if (i >=0) {
			if (i>= MULTI_8) {
				return IntNetwork.MULTI;
			} else {
				return yplus[i>>MULTI_8_POW];
			}
		} else { 
			if ((i*-1) >= MULTI_8) {
				return 0;
			} else {
				return yminus[(i*-1)>>MULTI_8_POW];
			}
		}
	}
	
	public static final void activationFunction(int[] activation, int start, int size) {
		
		for (int i=start;i<start+size;i++) {
			activation[i] = lookup(activation[i]);
		}
		
	}

	private static double exp(double val) {
		return bound(Math.exp(val));
	}

	private static double bound(double val) {
		if (val < TOO_SMALL) {
			return TOO_SMALL;
		} else if (val > TOO_BIG) {
			return TOO_BIG;
		} else {
			return val;
		}

	}
}
