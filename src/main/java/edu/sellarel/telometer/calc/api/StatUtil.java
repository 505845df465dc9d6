/*
 * Computes the summary statistics of a pixelation as one Stat.
 */
package edu.sellarel.telometer.calc.api;

import edu.sellarel.telometer.bean.Pixelation;
import edu.sellarel.telometer.bean.Stat;

public interface StatUtil {

    Stat calcStat(Pixelation pixelation);

}
