/*
 * Single statistics over a pixelation's values; GeneralUtilImpl converts mean1000 back to a double
 * with DoubleUtil.long1000ToDouble.
 */
package edu.sellarel.telometer.calc.api;

import edu.sellarel.telometer.bean.Pixelation;

public interface StatUtilHelper {

    int max(Pixelation pixelation);

    int min(Pixelation pixelation);

    int area(Pixelation pixelation);

    long sum(Pixelation pixelation);

    long mean1000(Pixelation pixelation);

    long stddev1000(Pixelation pixelation);

}
