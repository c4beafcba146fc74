/*
 * Runs the same layered recurrent network as SBDoubleNetwork in fixed-point integer arithmetic,
 * storing every value as its real value times MULTI. One constructor converts an SBDoubleNetwork
 * and saturates numbers that don't fit; the other clones an IntNetwork so the clone gets its own
 * activations. compute scales the inputs, places them at the end of layerOutput and calls
 * computeLayer from the last layer down to layer 1, so computeLayer(j) fills layer j-1 from layer
 * j. Context copies after each layer and after the output carry values into the next compute call.
 */
package de.teltavia.nn;

import java.io.Serializable;
import java.util.Arrays;

public class IntNetwork implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Bias per neuron, indexed by the neuron's position in layerOutput and scaled by MULTI.
	 */
	protected int[] hbias;

	protected int[] activationFunctionIDs;

	private int[] contextTargetSize;

	private int[] contextTargetOffset;

	/**
	 * Weights scaled by MULTI and grouped by target neuron, each group in source-neuron order;
	 * weightIndex[j-1] is where the block used by computeLayer(j) starts.
	 */
	private int[] weights;

	private int[] weightIndex;

	private int outputCount;

	/**
	 * Activations of all neurons, scaled by MULTI, with the output layer first at index 0 and the
	 * input layer last; context neurons keep their values between compute calls.
	 */
	private int[] layerOutput;

	private int[] layerIndex;

	private int[] layerFeedCounts;

	private int[] layerCounts;

	private int inputCount;

	public static final int MULTI_POW = 14;

	/**
	 * 16384, so 1.0 is stored as 16384 and the smallest step is 1/16384.
	 */
	public static final int MULTI = 1 << MULTI_POW;

	private int[] inputLayer;

	public static final double NO_BIAS_ACTIVATION = 0;
	public static final double DEFAULT_BIAS_ACTIVATION = 1;

	/*
	 * Accessors
	 */
	/**
	 * @return the outputCount
	 */
	public int getOutputCount() {
		return outputCount;
	}

	/**
	 * @return the inputCount
	 */
	public int getInputCount() {
		return inputCount;
	}

	/**
	 * Only layerOutput and inputLayer are new arrays, and compute writes to those. Weights, biases
	 * and layout stay shared with network.
	 */
	public IntNetwork(IntNetwork network) {
		this.contextTargetSize = network.contextTargetSize;
		this.contextTargetOffset = network.contextTargetOffset;
		this.weights = network.weights;
		this.hbias = network.hbias;
		this.activationFunctionIDs = network.activationFunctionIDs;
		this.weightIndex = network.weightIndex;
		this.outputCount = network.outputCount;
		this.layerOutput = Arrays.copyOf(network.layerOutput, network.layerOutput.length);
		this.layerIndex = network.layerIndex;
		this.layerFeedCounts = network.layerFeedCounts;
		this.layerCounts = network.layerCounts;
		this.inputCount = network.inputCount;
		this.inputLayer = new int[inputCount];
	}

	/**
	 * Compares element by element over this network's array lengths. Because layerOutput and
	 * inputLayer are included, two networks with equal weights compare unequal once their compute
	 * calls have left different activations or context values.
	 */
	public boolean isEqual(IntNetwork n) {
		for (int i = 0; i < contextTargetSize.length; i++) {
			if (contextTargetSize[i] != n.contextTargetSize[i]) {
				return false;
			}
		}

		for (int i = 0; i < contextTargetOffset.length; i++) {
			if (contextTargetOffset[i] != n.contextTargetOffset[i]) {
				return false;
			}
		}
		for (int i = 0; i < weights.length; i++) {
			if (weights[i] != n.weights[i]) {
				return false;
			}
		}
		for (int i = 0; i < hbias.length; i++) {
			if (hbias[i] != n.hbias[i]) {
				return false;
			}
		}
		for (int i = 0; i < activationFunctionIDs.length; i++) {
			if (activationFunctionIDs[i] != n.activationFunctionIDs[i]) {
				return false;
			}
		}
		for (int i = 0; i < weightIndex.length; i++) {
			if (weightIndex[i] != n.weightIndex[i]) {
				return false;
			}
		}
		if (outputCount != n.outputCount) {
			return false;
		}
		for (int i = 0; i < layerOutput.length; i++) {
			if (layerOutput[i] != n.layerOutput[i]) {
				return false;
			}
		}
		for (int i = 0; i < layerIndex.length; i++) {
			if (layerIndex[i] != n.layerIndex[i]) {
				return false;
			}
		}
		for (int i = 0; i < layerFeedCounts.length; i++) {
			if (layerFeedCounts[i] != n.layerFeedCounts[i]) {
				return false;
			}
		}
		for (int i = 0; i < layerCounts.length; i++) {
			if (layerCounts[i] != n.layerCounts[i]) {
				return false;
			}
		}
		if (inputCount != n.inputCount) {
			return false;
		}
		for (int i = 0; i < inputLayer.length; i++) {
			if (inputLayer[i] != n.inputLayer[i]) {
				return false;
			}
		}
		return true;
	}

	public static double[] toDouble(int[] o) {
		double[] r = new double[o.length];
		for (int i = 0; i < o.length; i++) {
			// Undoes the scaling, e.g. 20480 / 16384 = 1.25.
			r[i] = (double) o[i] / (double) MULTI;
		}
		return r;
	}

	/*
	 * Converts a double network into fixed point, saturating values that do not fit
	 */
	public IntNetwork(SBDoubleNetwork sb) {
		// The layout arrays and activation IDs come straight from sb's getters, so they are shared
		// with sb, not copied.
		this.contextTargetSize = sb.getContextTargetSize();
		this.contextTargetOffset = sb.getContextTargetOffset();

		this.weights = new int[sb.getWeights().length];
		this.hbias = new int[sb.getHBias().length];
		double[] c = sb.getWeights();
		int r1000 = 0;

		for (int i = 0; i < weights.length; i++) {
			// 131071 times MULTI is 2147467264, which still fits below Integer.MAX_VALUE; larger
			// magnitudes saturate to the int limits and are counted.
			if (Math.abs(c[i]) > 131071) {
				if (c[i] > 0) {
					weights[i] = Integer.MAX_VALUE;
				} else {
					weights[i] = Integer.MIN_VALUE;
				}
				r1000 = r1000 + 1;
			} else {
				// The cast truncates toward zero, e.g. 0.00003 * 16384 is about 0.49 and becomes
				// 0.
				this.weights[i] = (int) (c[i] * MULTI);
			}
		}
		if (r1000 > 0) {
			System.out.println("Too large weights r1000 " + r1000);
		}

		double[] bias = sb.getHBias();
		int r1001 = 0;
		for (int i = 0; i < hbias.length; i++) {
			if (Math.abs(bias[i]) > 131071) {
				if (bias[i] > 0) {
					hbias[i] = Integer.MAX_VALUE;
				} else {
					hbias[i] = Integer.MIN_VALUE;
				}
				r1001 = r1001 + 1;
			} else {
				this.hbias[i] = (int) (bias[i] * MULTI);
			}
		}
		if (r1001 > 0) {
			System.out.println("Too large bias r1001 " + r1001);
		}

		this.activationFunctionIDs = sb.getActivationFunctionIDs();

		this.weightIndex = sb.getWeightIndex();
		this.outputCount = sb.getOutputCount();
		double[] layerOut = sb.getLayerOutput();
		this.layerOutput = new int[sb.getLayerOutput().length];
		int r1002 = 0;
		for (int i = 0; i < layerOutput.length; i++) {
			if (Math.abs(layerOut[i]) > 131071) {
				if (layerOut[i] > 0) {
					layerOutput[i] = Integer.MAX_VALUE;
				} else {
					layerOutput[i] = Integer.MIN_VALUE;
				}
				r1002 = r1002 + 1;
			} else {
				this.layerOutput[i] = (int) (layerOut[i] * MULTI);
			}
		}
		if (r1002 > 0) {
			System.out.println("Too large layerOutput r1002 " + r1002);
		}

		this.layerIndex = sb.getLayerIndex();
		this.layerFeedCounts = sb.getLayerFeedCounts();
		this.layerCounts = sb.getLayerCounts();
		this.inputCount = sb.getInputCount();
		this.inputLayer = new int[inputCount];

	}

	public final void compute(double[] inputs, int[] out) {
		// Start of the input layer, the last block of layerOutput.
		int l = (layerOutput.length - layerCounts[layerCounts.length - 1]);
		for (int i = 0; i < inputs.length; i++) {
			// Inputs get the same scaling and saturation as the constructor, so an input of 200000
			// becomes Integer.MAX_VALUE.
			if (Math.abs(inputs[i]) > 131071) {
				if (inputs[i] > 0) {
					inputLayer[i] = Integer.MAX_VALUE;
				} else {
					inputLayer[i] = Integer.MIN_VALUE;
				}
			} else {
				inputLayer[i] = (int) (inputs[i] * MULTI);
			}
		}
		System.arraycopy(inputLayer, 0, layerOutput, l, inputCount);

		for (int j = (layerIndex.length - 1); j > 0; j--) {
			computeLayer(j);
		}

		// Only after all layers have run is the output layer at index 0 copied to its context
		// slot, so the next call sees it.
		int o = contextTargetOffset[0];
		System.arraycopy(layerOutput, 0, layerOutput, o, contextTargetSize[0]);

		System.arraycopy(layerOutput, 0, out, 0, outputCount);
	}

	protected void computeLayer(final int currentLayer) {

		final int currentLayerIndex = layerIndex[currentLayer];
		final int previousLayerIndex = layerIndex[currentLayer - 1];
		final int currentLayerCounts = layerCounts[currentLayer];
		final int currentLayerFeedCounts = layerFeedCounts[currentLayer - 1];
		int weightIndexI = weightIndex[currentLayer - 1];

		final int previousLayerMax = previousLayerIndex
				+ currentLayerFeedCounts;
		final int currentLayerMax = currentLayerIndex + currentLayerCounts;

		// Only the first layerFeedCounts[currentLayer - 1] neurons of the target layer are
		// computed. Each one sums over all layerCounts[currentLayer] source neurons, context
		// neurons included, reading weights one after another.
		for (int previousNeuronIndex = previousLayerIndex; previousNeuronIndex < previousLayerMax; previousNeuronIndex++) {

			long sum = 0;
			for (int currentNeuronIndex = currentLayerIndex; currentNeuronIndex < currentLayerMax; currentNeuronIndex++) {
				sum += (long) weights[weightIndexI] * (long) layerOutput[currentNeuronIndex];
				weightIndexI++;
			}
			
			// Weight times activation carries MULTI squared, so the bias is raised to that scale
			// before the shift back by MULTI_POW. Example: weight 0.5 (8192) times input 2.0
			// (32768) gives 268435456, bias 0.25 (4096) adds 67108864, and 335544320 >> 14 =
			// 20480, which is 1.25.
			sum = (long) ((double) sum + (double) hbias[previousNeuronIndex]
					* (double) MULTI) >> MULTI_POW;

			// The result is clamped to the symmetric range of plus or minus Integer.MAX_VALUE.
			if (sum > Integer.MAX_VALUE) {
				layerOutput[previousNeuronIndex] = Integer.MAX_VALUE;
			} else if (sum < -Integer.MAX_VALUE) {
				layerOutput[previousNeuronIndex] = -Integer.MAX_VALUE;
			} else {
				layerOutput[previousNeuronIndex] = (int) sum;
			}
		}

		// Activation Function. All for ENCOGSBNETWORK

		int n = activationFunctionIDs[activationFunctionIDs.length - 1
				- (currentLayer - 1)];
		
		// IDs are read from the end, so computeLayer(j) uses entry length - j and the last ID
		// belongs to the output layer. IDs other than TANH, RELU and LINEAR, ACTIVATION_SIGMOID
		// included, get the sigmoid.
		if (n == SBDoubleNetwork.ACTIVATION_TANH) {
			System.out.println("TANH not implemented for INT network");
		} else if (n == SBDoubleNetwork.ACTIVATION_RELU) {
			System.out.println("ACTIVATION X=RELU  " + n + "  " + currentLayer);
			IntActivationRELU
					.activationFunction(layerOutput, previousLayerIndex, currentLayerFeedCounts);

		} else if (n == SBDoubleNetwork.ACTIVATION_LINEAR) {
			IntActivationLinear
					.activationFunction(layerOutput, previousLayerIndex, currentLayerFeedCounts);
		} else {
			System.out.println("ACTIVATION X=SIGMOID  " + n + "  "
					+ currentLayer);
			IntActivationSigmoid
					.activationFunction(layerOutput, previousLayerIndex, currentLayerFeedCounts);
		}

		// Copy Context Neurons for ENCOGSBNETWORK
		int i = contextTargetOffset[currentLayer];
		// The newly activated target neurons are copied to this layer's context slot, which feeds
		// them back on the next compute call.
		System.arraycopy(layerOutput, previousLayerIndex, layerOutput, i,
				contextTargetSize[currentLayer]);

	}

	/**
	 * Number of layers, input and output included.
	 */
	public int getLayerCount() {
		return this.layerCounts.length;
	}
}
