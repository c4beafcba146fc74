/*
 * Checks the network reader and three ways of computing a network: SBDoubleNetwork in double
 * precision, and the FloatNetwork and IntNetwork built from it. computeAll reads one network and
 * runs the same inputs through all three so their outputs can be compared within a tolerance. The
 * tests use the network file shipped with the app, a tiny network built field by field and written
 * to bytes, and streams that read cannot use.
 */
package de.teltavia.nn;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.*;

public class NetworkTest {

    /** Reads the double network, computes it and the float and int networks built from it. */
    private static double[][] computeAll(InputStream in, double[] inputs) {
        // The stream must hold a network; read gives null otherwise, as the last test shows.
        SBDoubleNetwork network = SBDoubleNetwork.read(in);
        int n = network.getOutputCount();
        double[] out = new double[n];
        float[] outFloat = new float[n];
        int[] outInt = new int[n];
        network.compute(inputs, out);
        new FloatNetwork(network).compute(inputs, outFloat);
        new IntNetwork(network).compute(inputs, outInt);
        // Outputs come back in the order double, float, int, with the last two converted to
        // double.
        return new double[][]{out, FloatNetwork.toDouble(outFloat), IntNetwork.toDouble(outInt)};
    }

    private static void assertClose(double[] expected, double[] actual, double delta) {
        assertEquals(expected.length, actual.length);
        for (int i = 0; i < expected.length; i++) {
            assertEquals("output " + i, expected[i], actual[i], delta);
        }
    }

    @Test
    public void shippedNetworkComputesAlikeInDoubleFloatAndInt() throws Exception {
        double[] inputs = new double[266];
        // Every fifth input (0, 5 and so on up to 265) is 1, input 256 is 0.5, and the rest stay
        // 0.
        for (int i = 0; i < inputs.length; i += 5) {
            inputs[i] = 1;
        }
        inputs[256] = 0.5;
        double[][] out;
        try (InputStream in = new FileInputStream("src/main/assets/nn/lskt_0GSMX_5layer.sb")) {
            out = computeAll(in, inputs);
        }
        assertEquals(32, out[0].length);
        for (double o : out[0]) {
            assertTrue(o > 0 && o < 1); // sigmoid output layer
        }
        assertClose(out[0], out[1], 1e-5);
        assertClose(out[0], out[2], 0.01); // int sigmoid table steps 1/128
    }

    @Test
    public void layersAddWeightedInputsBiasAndActivation() throws Exception {
        // 2 inputs -> 2 ReLU -> 1 sigmoid; layer 0 is the output, each layer but the output ends in a bias neuron
        SBDoubleNetwork net = new SBDoubleNetwork(new int[]{3, 2, 0});
        net.inputCount = 2;
        net.outputCount = 1;
        net.layerCounts = new int[]{1, 3, 3};
        net.layerFeedCounts = new int[]{1, 2, 2};
        // layerIndex gives each layer's start in layerOutput: output at 0, hidden at 1 and 2 with
        // bias 1 at 3, inputs at 4 and 5 with bias 1 at 6.
        net.layerIndex = new int[]{0, 1, 4};
        net.layerOutput = new double[]{0, 0, 0, 1, 0, 0, 1};
        // weightIndex gives each layer's start in weights: three for the output neuron, three for
        // each hidden neuron from 3, and none for the inputs at 9.
        net.weightIndex = new int[]{0, 3, 9};
        net.weights = new double[]{1.5, -2, 0.25, /* h1 */ 1, -1, 0.5, /* h2 */ -1, 2, 0};
        // hbias is indexed like layerOutput: 0.1 for the output neuron and -0.25 for the second
        // hidden neuron.
        net.hbias = new double[]{0.1, 0, -0.25, 0, 0, 0, 0};
        net.contextTargetOffset = new int[3];
        net.contextTargetSize = new int[3];
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Writing the network and reading it back through computeAll also checks that write and
        // read agree.
        net.write(bytes);

        double[][] out = computeAll(new ByteArrayInputStream(bytes.toByteArray()), new double[]{1, 0.5});
        // h1 = relu(1 - 0.5 + 0.5) = 1, h2 = relu(-1 + 1 - 0.25) = 0, out = sigmoid(1.5 + 0.25 + 0.1)
        double expected = 1 / (1 + Math.exp(-1.85));
        assertEquals(expected, out[0][0], 1e-12);
        // float must match within 1e-6 and int within 0.01.
        assertEquals(expected, out[1][0], 1e-6);
        assertEquals(expected, out[2][0], 0.01);
    }

    @Test
    public void readGivesNullForOtherObjectsAndBrokenStreams() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new ArrayList<String>());
        }
        // Both a stream holding another serialized object and three stray bytes make read return
        // null.
        assertNull(SBDoubleNetwork.read(new ByteArrayInputStream(bytes.toByteArray())));
        assertNull(SBDoubleNetwork.read(new ByteArrayInputStream(new byte[]{1, 2, 3})));
    }
}
