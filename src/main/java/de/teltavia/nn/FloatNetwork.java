/*
 * Evaluates a layered network in float precision, with weights converted from an SBDoubleNetwork
 * or shared with another FloatNetwork. Every neuron value lives in the flat layerOutput array:
 * compute writes the input at its end, computeLayer fills each layer from the one after it down to
 * layer 0 at the start, and the first outputCount values are returned. weightIndex, layerIndex,
 * layerCounts and layerFeedCounts locate each layer inside these flat arrays. layerOutput and
 * inputLayer are per-instance working state that each compute call rewrites.
 */
package de.teltavia.nn;

import java.io.Serializable;
import java.util.Arrays;

public class FloatNetwork implements Serializable {
	

	private static final long serialVersionUID = 1L;
	/**
	 * Entry k (k ≥ 1) sizes the copy made at the end of computeLayer(k) from the start of layer
	 * k-1; entry 0 sizes a copy from index 0 after all layers have run.
	 */
	private int[] contextTargetSize;
	private int[] contextTargetOffset;
	/**
	 * Weights are read one row per target neuron, back to back from weightIndex[target layer],
	 * each row layerCounts[source layer] long.
	 */
	private float weights[];
	
	/**
	 * Bias per computed neuron, indexed by that neuron's position in layerOutput.
	 */
	protected float hbias[];
	
	/**
	 * IDs of the activation functions per layer: 1 == TANH, 2 == RELU, 3 == Linear, anything else == Sigmoid.
	 */
	protected int[] activationFunctionIDs;
	/**
	 * Start of each weight block in weights, indexed by the target layer (currentLayer - 1).
	 */
	private int[] weightIndex;

	private int outputCount;
	/**
	 * Holds the output layer from index 0 and the input layer at the end; the context copies also
	 * land here.
	 */
	private float layerOutput[];

	/**
	 * Start offset in layerOutput of each layer, where index 0 is the output layer.
	 */
	private int[] layerIndex;
	private int[] layerFeedCounts;
	/**
	 * layerFeedCounts gives how many neurons a layer computes; layerCounts gives how many values
	 * it feeds onward.
	 */
	private int[] layerCounts;
	private int inputCount;
	private float inputLayer[];
	
	
	public int getOutputCount() {
		return outputCount;
	}

	public int getInputCount() {
		return this.inputCount;
	}
	
	/**
	 * The copy shares the weight, bias and layout arrays with the source but gets its own
	 * layerOutput and inputLayer, so compute on one leaves the other's working values alone.
	 */
	public FloatNetwork(FloatNetwork network) {
		contextTargetSize = network.contextTargetSize;
		contextTargetOffset = network.contextTargetOffset;
		
		weights = network.weights;
		hbias = network.hbias;
		activationFunctionIDs = network.activationFunctionIDs;
		weightIndex = network.weightIndex;
		outputCount = network.outputCount;
		layerOutput = Arrays.copyOf(network.layerOutput, network.layerOutput.length);
		layerIndex = network.layerIndex;
		layerFeedCounts = network.layerFeedCounts;
		layerCounts = network.layerCounts;
		inputCount = network.inputCount;
		
		inputLayer = new float[inputCount];
	}
	
	/**
	 * Compares element by element, including the working buffers layerOutput and inputLayer, so
	 * networks with equal weights can differ after different compute calls; because float != is
	 * used, NaN entries never match.
	 */
	public boolean isEqual(FloatNetwork network) {	
		for (int i=0; i< contextTargetSize.length; i++) {
			if (contextTargetSize[i]!=network.contextTargetSize[i]) {
				return false;
			}
		}
		
		for (int i=0; i< contextTargetOffset.length; i++) {
			if (contextTargetOffset[i]!=network.contextTargetOffset[i]) {
				return false;
			}
		}
		

		for (int i=0; i< weights.length; i++) {
			if (weights[i]!=network.weights[i]) {
				return false;
			}
		}
		
		for (int i=0; i< hbias.length; i++) {
			if (hbias[i]!=network.hbias[i]) {
				return false;
			}
		}
		
		
		for (int i=0; i< activationFunctionIDs.length; i++) {
			if (activationFunctionIDs[i]!=network.activationFunctionIDs[i]) {
				return false;
			}
		}
		

		
		for (int i=0; i< weightIndex.length; i++) {
			if (weightIndex[i]!=network.weightIndex[i]) {
				return false;
			}
		}
		

		
		if (outputCount!=network.outputCount) {
			return false;
		}
		
		
		for (int i=0; i< layerOutput.length; i++) {
			if (layerOutput[i]!=network.layerOutput[i]) {
				return false;
			}
		}
		
		

		for (int i=0; i< layerIndex.length; i++) {
			if (layerIndex[i]!=network.layerIndex[i]) {
				return false;
			}
		}
		
		for (int i=0; i< layerFeedCounts.length; i++) {
			if (layerFeedCounts[i]!=network.layerFeedCounts[i]) {
				return false;
			}
		}
		for (int i=0; i< layerCounts.length; i++) {
			if (layerCounts[i]!=network.layerCounts[i]) {
				return false;
			}
		}
		
		if (inputCount!=network.inputCount) {
			return false;
		}
		for (int i=0; i< inputLayer.length; i++) {
			if (inputLayer[i]!=network.inputLayer[i]) {
				return false;
			}
		}
		
		
		return true;
		
	}
	
	/**
	 * converts any float (may be fractional) float Array to double
	 * @param f float Array
	 * @return double array
	 */
	public static double[] toDouble(float[] f) {
		// Widening float to double is exact, so every entry keeps its value.
		double[] d = new double[f.length];
		for (int i=0;i<f.length;i++) {
			d[i] = f[i];
		}
		return d;
	}
	
	/**
	 * 
	 * @param network initialize values according to a double network
	 */
	public FloatNetwork(SBDoubleNetwork network) {
		// Weights, biases and layerOutput are narrowed to the nearest float; the int layout arrays
		// are taken as the getters return them.
		contextTargetSize  = network.getContextTargetSize();
		contextTargetOffset = network.getContextTargetOffset();

		weights = new float[network.getWeights().length];
		hbias = new float[network.getHBias().length];
		
		double[] d = network.getWeights();
		for (int i=0;i<weights.length;i++) {
			weights[i]=(float)d[i];
		}
		
		d = network.getHBias();
		for (int i=0;i<hbias.length;i++) {
			hbias[i]=(float)d[i];
		}
		activationFunctionIDs = network.getActivationFunctionIDs();
		weightIndex = network.getWeightIndex();
		outputCount = network.getOutputCount();
		
		d = network.getLayerOutput();
		layerOutput = new float[network.getLayerOutput().length];
		for (int i=0;i<layerOutput.length;i++) {
			layerOutput[i]=(float)d[i];
		}
		
		layerIndex = network.getLayerIndex();
		layerFeedCounts = network.getLayerFeedCounts();
		layerCounts = network.getLayerCounts();
		inputCount = network.getInputCount();
		
		inputLayer = new float[inputCount];
	}
	
	

	/**
	 * input must not be longer than inputCount, because inputLayer has that length, and output
	 * needs at least outputCount slots.
	 */
	final public void compute(double[] input, float[] output) {

		int i;
		int layer;
		// The input layer occupies the last layerCounts[last] slots of layerOutput.
		int index = layerOutput.length - layerCounts[layerCounts.length - 1];

		for (i = 0; i < input.length; i++)
			
			inputLayer[i] = (float) input[i];
		
		
		// Copies inputCount values, so entries beyond input.length keep the values from an earlier
		// call.
		System.arraycopy(inputLayer, 0, layerOutput, index, inputCount);
		
		// Runs from the input side toward the output, because each layer reads the layer computed
		// just before it.
		for (layer = layerIndex.length - 1; layer > 0; layer--)
			computeLayer(layer);

		System.arraycopy(layerOutput, 0, layerOutput, contextTargetOffset[0], contextTargetSize[0]);

		// The output layer starts at index 0, so the first outputCount values are the result.
		System.arraycopy(layerOutput, 0, output, 0, outputCount);
	}

	/**
	 * Computes layer currentLayer-1 from layer currentLayer: each target neuron sums weight times
	 * source value plus its bias, then the layer's activation runs in place over the new values.
	 */
	protected void computeLayer(int currentLayer) {
		int inputIndex = layerIndex[currentLayer];
		int outputIndex = layerIndex[currentLayer - 1];
		int inputSize = layerCounts[currentLayer];
		int outputSize = layerFeedCounts[currentLayer - 1];

		// x advances through the weights without resetting, so the row for each target neuron must
		// follow the previous row directly.
		int x = weightIndex[currentLayer - 1];
		int loopOutputEnd = outputIndex + outputSize;
		int loopInputEnd = inputIndex + inputSize;
		int i = outputIndex;

		while (i < loopOutputEnd) {
			float sum = 0;
			int j = inputIndex;

			while (j < loopInputEnd) {
				sum += weights[x] * layerOutput[j];
				j++;
				x++;
			}

			sum += hbias[i];
			layerOutput[i] = sum;
			i++;
		}

		// IDs are stored in reverse layer order: with three IDs, currentLayer 2 uses ID index 1,
		// and currentLayer 1, which writes the output layer, uses index 2.
		int fx = activationFunctionIDs[activationFunctionIDs.length-1-(currentLayer - 1)];
		if (fx == SBDoubleNetwork.ACTIVATION_TANH) {
			FloatActivationTANH.activationFunction(layerOutput, outputIndex, outputSize);
		} else if (fx == SBDoubleNetwork.ACTIVATION_RELU) {
			FloatActivationRELU.activationFunction(layerOutput, outputIndex, outputSize);
		  } else if (fx == SBDoubleNetwork.ACTIVATION_LINEAR) {
			FloatActivationLinear.activationFunction(layerOutput, outputIndex, outputSize);
		} else {
			FloatActivationSigmoid.activationFunction(layerOutput, outputIndex, outputSize);
		}

		// Copies the new values to this layer's context slot; when contextTargetSize[currentLayer]
		// is 0, nothing is moved.
		System.arraycopy(layerOutput, outputIndex, layerOutput, contextTargetOffset[currentLayer], contextTargetSize[currentLayer]);
	}

	

	/**
	 * The count includes the input and output layers.
	 */
	public int getLayerCount() {
		return layerCounts.length;
	}

}
