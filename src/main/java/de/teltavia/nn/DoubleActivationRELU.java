/*
 * Applies ReLU in place: each value in activation[start, start+size) at or below 0.0 becomes 0.0,
 * and the others stay.
 */
package de.teltavia.nn;

public class DoubleActivationRELU {

	public static final double RELU_LOW = 0.0;
	public static final double RELU_LOW_THRESHOLD = 0.0;
	
	
	public static final void activationFunction(double[] activation, int start, int size) {
		
		
		for (int i=start;i<start+size;i++) {

			
			if (activation[i]<=RELU_LOW_THRESHOLD)  {
				// cutoff
				activation[i]=RELU_LOW;
				
			} 
			
			
		}
		
	}

}
