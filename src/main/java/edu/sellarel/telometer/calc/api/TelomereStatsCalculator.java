/*
 * Summarizes a collection of telomeres, given together with their cell, into one TelomereStat.
 */
package edu.sellarel.telometer.calc.api;

import edu.sellarel.telometer.bean.Cell;
import edu.sellarel.telometer.bean.Telomere;
import edu.sellarel.telometer.bean.TelomereStat;

import java.util.Collection;

public interface TelomereStatsCalculator {

    TelomereStat telomeresToStats(Collection<Telomere> telomeres, Cell cell);

}
