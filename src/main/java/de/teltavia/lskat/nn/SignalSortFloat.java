/*
 * Sorts float network outputs from highest to lowest while keeping each value's original index, so
 * the best outputs can be traced back to their positions. The constructor pairs each value with
 * its index, and sort() has to run before indices(), bestIndex() or bestValue() give ranked
 * results. Example: [0.1, 0.7, 0.3] sorts to indices [1, 2, 0], with bestIndex 1 and bestValue
 * 0.7.
 */
package de.teltavia.lskat.nn;

import java.util.Arrays;
import java.util.Comparator;

public class SignalSortFloat {
    private Data[] data;

    public SignalSortFloat(float[] signal) {
        data = new Data[signal.length];
        for (int i = 0; i < signal.length; i++) {
            data[i] = new Data(i, signal[i]);
        }
    }

    /*
        must be sorted before
     */
    public int[] indices() {
        int[] ind = new int[data.length];
        for (int i = 0; i < ind.length; i++) {
            ind[i] = data[i].idx;
        }
        return ind;
    }
    public int size() {
        return data.length;
    }

    public float[] data() {
        float[] ind = new float[data.length];
        for (int i = 0; i < ind.length; i++) {
            ind[i] = data[i].signal;
        }
        return ind;
    }

    /*
       be aware, must be sorted before
     */
    public int bestIndex() {
        // On an empty signal this throws ArrayIndexOutOfBoundsException.
        return data[0].idx;
    }

    /*
        be aware, must be sorted before
     */
    public float bestValue() {
        return data[0].signal;
    }

    public void sort() {
        // Larger signals compare as smaller, which gives descending order. Nulls go last, and
        // because Arrays.sort on objects is stable, equal signals stay in index order.
        Comparator<Data> dsc = new Comparator<Data>() {
            @Override
            public int compare(Data a, Data b) {
                if (a == null && b == null)
                    return 0;
                if (a == null)
                    return 1;
                if (b == null)
                    return -1;
                if (a == b)
                    return 0;

                if (a.signal < b.signal)
                    return 1;
                else if (a.signal > b.signal)
                    return -1;
                return 0;
            }
        };

        Arrays.sort(data, dsc);
    }

    @Override
    public String toString() {
        String s = "[";
        for (int i = 0; i < data.length; i++) {
            // Prints index:value pairs with three decimals, in sorted order once sort() has run.
            s = s + String.format("%d:%.3f; ", data[i].idx, data[i].signal);
        }
        s = s + "]";
        return s;
    }

    private class Data {
        int idx;
        float signal;

        public Data(int idx, float signal) {
            this.idx = idx;
            this.signal = signal;
        }
    }
}
