/*
 * Applies ReLU in place to an int range: each value at or below 0 becomes 0, and positive values
 * stay.
 */
package de.teltavia.nn;

public class IntActivationRELU {

	public static final int RELU_LOW = 0;
	public static final int RELU_LOW_THRESHOLD = 0;
	
	
	public static final void activationFunction(int[] activation, int start, int size) {
		
		
		for (int i=start;i<start+size;i++) {

			
			if (activation[i]<=RELU_LOW_THRESHOLD)  {
				// cutoff
				activation[i]=RELU_LOW;
				
			} 
			
			
		}
		
	}

}
