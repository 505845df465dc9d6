/*
 * Summarises one cell's telomeres: count, total, largest, smallest and mean of their sums, mean
 * area, and the telomere total as a percentage of the cell's sum. Each figure streams the
 * collection again.
 */
package edu.sellarel.telometer.calc.impl;

import edu.sellarel.telometer.bean.Cell;
import edu.sellarel.telometer.bean.Telomere;
import edu.sellarel.telometer.bean.TelomereStat;
import edu.sellarel.telometer.calc.api.TelomereStatsCalculator;
import edu.sellarel.telometer.util.DoubleUtil;

import java.util.Collection;

import org.springframework.util.Assert;

public class TelomereStatsCalculatorImpl implements TelomereStatsCalculator {

    @Override
    public TelomereStat telomeresToStats(Collection<Telomere> telomeres, Cell cell) {

        // Every telomere must share the cell's id; a mismatch throws IllegalArgumentException
        // before anything is computed.
        telomeres.forEach(t -> Assert.isTrue(t.getCell().getId().equals(cell.getId()),
                "wrong telomere for cell: " + t + " cell: " + cell));

        TelomereStat telomereStat = new TelomereStat();

        // An empty collection returns a TelomereStat with no setter called, leaving its fields at
        // their defaults; this also keeps the max, min and average calls below from meeting empty
        // streams.
        if (telomeres.isEmpty()) {
            return telomereStat;
        }

        telomereStat.setTelomereCount(telomeres.size());
        telomereStat.setTelomereSumSum(telomeres.stream().mapToLong(t -> t.getSum()).sum());
        telomereStat.setTelomereSumMax( (int)telomeres.stream().mapToLong(t -> t.getSum()).max().getAsLong());
        telomereStat.setTelomereSumMin( (int)telomeres.stream().mapToLong(t -> t.getSum()).min().getAsLong());
        telomereStat.setTelomereSumMean1000(
                DoubleUtil.doubleToLong1000(telomeres.stream().mapToLong(t -> t.getSum()).average().getAsDouble()));
        telomereStat.setTelomereAreaMean1000(
                DoubleUtil.doubleToLong1000(telomeres.stream().mapToLong(t -> t.getArea()).average().getAsDouble()));

        long cellSum = cell.getSum();
        // Telomere sums totalling 500 in a cell summing 20000 give 100.0*500/20000 = 2.5 percent.
        double telomereSumSumToDapiSumPercent = 100.0 * telomereStat.getTelomereSumSum() / cellSum;
        telomereStat.setTelomereSumSumToCellSumPercent1000(
                DoubleUtil.doubleToLong1000(telomereSumSumToDapiSumPercent));

        return telomereStat;
    }

}
