/*
 * Applies ReLU in place to a float range: each value at or below 0.0F becomes 0.0F, and the others
 * stay.
 */
package de.teltavia.nn;

public class FloatActivationRELU {

	public static final float RELU_LOW = 0.0F;
	public static final float RELU_LOW_THRESHOLD = 0.0F;
	
	
	public static final void activationFunction(float[] activation, int start, int size) {
		
		
		for (int i=start;i<start+size;i++) {

			
			if (activation[i]<=RELU_LOW_THRESHOLD)  {
				// cutoff
				activation[i]=RELU_LOW;
				
			} 
			
			
		}
		
	}

}
