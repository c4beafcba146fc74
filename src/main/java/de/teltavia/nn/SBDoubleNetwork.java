/*
 * Holds a layered recurrent network in double precision and evaluates it. compute copies the
 * inputs into the last block of layerOutput. computeLayer then runs from the last layer down to
 * layer 1, each call filling the lower-numbered layer from the one above it and copying results
 * into context slots that feed the next call. out receives the first outputCount values. write and
 * read move a whole network through Java serialization, and read accepts only primitive and
 * SBDoubleNetwork classes; IntNetwork converts an instance to fixed point.
 */
package de.teltavia.nn;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Arrays;

/*
 * It implements a Context Neural Network as described by Jeffrey L. Elman
 */
public class SBDoubleNetwork implements Serializable {

	protected static final long serialVersionUID = 1L;

	public static final int ACTIVATION_SIGMOID = 0;
	public static final int ACTIVATION_TANH = 1;
	public static final int ACTIVATION_RELU = 2;
	public static final int ACTIVATION_LINEAR = 3;

	/**
	 * compute doesn't use this, since it copies inputs straight into layerOutput.
	 */
	@Deprecated
	protected double[] inputLayer;
	
	protected int[] contextTargetSize;

	protected int[] contextTargetOffset;

	protected double[] weights;

	/**
	 * weightIndex[j-1] is the start of the weights used by computeLayer(j).
	 */
	protected int[] weightIndex;

	protected int outputCount;

	/**
	 * Activations of all neurons, output layer first and input layer last. Context values persist
	 * across compute calls, so results depend on earlier calls.
	 */
	protected double[] layerOutput;

	protected int[] layerIndex;

	protected int[] layerFeedCounts;

	protected int[] layerCounts;

	protected int inputCount;

	protected int[] activationFunctionIDs;

	protected double[] hbias;

	public SBDoubleNetwork() {

	}

	/**
	 * Only layerOutput is copied and everything else is shared with network. The deprecated
	 * inputLayer stays null.
	 */
	public SBDoubleNetwork(SBDoubleNetwork network) {
		this.activationFunctionIDs = network.activationFunctionIDs;
		this.hbias = network.hbias;
		this.contextTargetSize = network.contextTargetSize;
		this.contextTargetOffset = network.contextTargetOffset;
		this.weights = network.weights;
		this.weightIndex = network.weightIndex;
		this.outputCount = network.outputCount;
		this.layerOutput = Arrays.copyOf(network.layerOutput, network.layerOutput.length);
		this.layerIndex = network.layerIndex;
		this.layerFeedCounts = network.layerFeedCounts;
		this.layerCounts = network.layerCounts;
		this.inputCount = network.inputCount;

	}

	/**
	 * Only the activation IDs are set, as a private copy; all other arrays stay null.
	 */
	public SBDoubleNetwork(int[] activeFunctionIDs) {
		this.activationFunctionIDs = Arrays.copyOf(activeFunctionIDs,
				activeFunctionIDs.length);
	}

	/*
	 * Getters
	 */
	public int[] getActivationFunctionIDs() {
		// Like the other getters, this returns the internal array itself, so a caller's changes
		// show up in this network.
		return activationFunctionIDs;
	}

	public int[] getLayerCounts() {
		return layerCounts;
	}

	public int[] getLayerFeedCounts() {
		return layerFeedCounts;
	}

	public int[] getLayerIndex() {
		return layerIndex;
	}

	public double[] getLayerOutput() {
		return layerOutput;
	}

	public int[] getWeightIndex() {
		return weightIndex;
	}

	public int[] getContextTargetOffset() {
		return contextTargetOffset;
	}

	public int[] getContextTargetSize() {
		return contextTargetSize;
	}

	public int getOutputCount() {
		return outputCount;
	}

	public int getInputCount() {
		return inputCount;
	}

	public double[] getWeights() {
		return weights;
	}

	public double[] getHBias() {
		return hbias;
	}
	
	 /**
	  * Closing the object stream also closes the given stream.
	  */
	 public void write(OutputStream stream) throws IOException {
			ObjectOutputStream os = new ObjectOutputStream(stream);
			os.writeObject(this);
			os.flush();
			os.close();

		}
		
		 public static SBDoubleNetwork read(InputStream stream) {
			try {
				// resolveClass strips array dimensions and accepts only primitives and
				// SBDoubleNetwork or its subclasses. Any other class raises InvalidClassException,
				// which the IOException handler turns into a null result.
				ObjectInputStream is = new ObjectInputStream(stream) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc)
							throws IOException, ClassNotFoundException {
						Class<?> c = super.resolveClass(desc);
						Class<?> base = c;
						while (base.isArray()) {
							base = base.getComponentType();
						}
						if (base.isPrimitive() || SBDoubleNetwork.class.isAssignableFrom(base)) {
							return c;
						}
						throw new InvalidClassException(desc.getName(), "Unexpected class in network stream");
					}
				};
				// The cast throws ClassCastException, which isn't caught here, if the stream's top
				// object is an accepted array rather than a network.
				SBDoubleNetwork o = (SBDoubleNetwork) is.readObject();
				is.close();
				return o;
			} catch (IOException e) {
				System.out.println("DoubleNetworkSB class read error");
				e.printStackTrace();
				// Read failures are printed and give null, so callers must check the result.
				return null;
			} catch (ClassNotFoundException e) {
				System.out.println("DoubleNetworkSB class not found");
				e.printStackTrace();
				return null;
			}

		}

	public void compute(double[] inputs, double[] out) {
		// Inputs fill inputCount slots from where the last layer begins near the end of
		// layerOutput.
		System.arraycopy(inputs, 0, layerOutput, layerOutput.length-layerCounts[layerCounts.length-1], inputCount);

		for (int j = (layerIndex.length - 1); j > 0; j--) {
			computeLayer(j);
		}

		int o = contextTargetOffset[0];
		// Only after all layers have run is the output layer copied to its context slot, for use
		// on the next call.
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

		// Target neurons run from previousLayerIndex for layerFeedCounts[currentLayer - 1]
		// entries. Each sums all source neurons of layer currentLayer, context ones included, with
		// weights read in order from weightIndex[currentLayer - 1]. Example: 2 targets and 3
		// sources use 6 weights, 3 per target.
		for (int previousNeuronIndex = previousLayerIndex; previousNeuronIndex < previousLayerMax; previousNeuronIndex++) {

			double sum = 0;
			for (int currentNeuronIndex = currentLayerIndex; currentNeuronIndex < currentLayerMax; currentNeuronIndex++) {
				sum += weights[weightIndexI] * layerOutput[currentNeuronIndex];
				weightIndexI++;
			}

			sum += hbias[previousNeuronIndex];

			layerOutput[previousNeuronIndex] = sum;
		}

		// Activation Function. All for ENCOGSBNETWORK
		int n = activationFunctionIDs[activationFunctionIDs.length - 1
				- (currentLayer - 1)];
		// IDs are read from the end, so computeLayer(j) uses entry length - j; unknown IDs fall
		// back to sigmoid.
		if (n == ACTIVATION_SIGMOID) {
			DoubleActivationSigmoid
					.activationFunction(layerOutput, previousLayerIndex, currentLayerFeedCounts);

		} else if (n == ACTIVATION_TANH) {
			DoubleActivationTANH
					.activationFunction(layerOutput, previousLayerIndex, currentLayerFeedCounts);
		} else if (n == ACTIVATION_RELU) {
			DoubleActivationRELU
					.activationFunction(layerOutput, previousLayerIndex, currentLayerFeedCounts);

		} else if (n == ACTIVATION_LINEAR) {
			DoubleActivationLinear
					.activationFunction(layerOutput, previousLayerIndex, currentLayerFeedCounts);
		} else {
			DoubleActivationSigmoid
					.activationFunction(layerOutput, previousLayerIndex, currentLayerFeedCounts);
		}

		// Copy Context Neurons for ENCOGSBNETWORK
		int i = contextTargetOffset[currentLayer];
		// Activated target values go into the context slot at contextTargetOffset[currentLayer]; a
		// size of 0 copies nothing.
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
