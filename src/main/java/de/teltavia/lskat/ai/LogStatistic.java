/*
 * Collects Statistic records in insertion order, each stored as a new Statistic built from the
 * argument, and writes them as CSV, one toCSVString line per record, through FileIO.
 */
package de.teltavia.lskat.ai;

import de.teltavia.lskat.util.FileIO;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LogStatistic {
    private List<Statistic> data = new LinkedList<>();

    public int size() {
        return data.size();
    }

    public void add(Statistic stat) {
        data.add(new Statistic(stat));
    }

    /**
     * With no records, an empty buffer is written.
     */
    public void writeCSV(String fileName) {
        StringBuffer sb = new StringBuffer();
        Iterator<Statistic> it = data.iterator();
        
        while (it.hasNext()) {
            Statistic next  = it.next();
            sb.append(next.toCSVString() + "\n");
        }
        
        FileIO.write(fileName, sb);
    }
}
