/*
 * Gathers min, max, area, mean, sum and standard deviation of one Pixelation into a Stat through
 * StatUtilHelper, whose methods each walk the pixel list on their own. An empty pixelation fails
 * at min, the first call, with NoSuchElementException.
 */
package edu.sellarel.telometer.calc.impl;

import edu.sellarel.telometer.bean.Pixelation;
import edu.sellarel.telometer.bean.Stat;
import edu.sellarel.telometer.calc.api.StatUtil;
import edu.sellarel.telometer.calc.api.StatUtilHelper;

public class StatUtilImpl implements StatUtil {

    private StatUtilHelper statUtilHelper = new StatUtilHelperImpl();

    @Override
    public Stat calcStat(Pixelation pixelation) {
        return Stat.builder()
                .min(statUtilHelper.min(pixelation))
                .max(statUtilHelper.max(pixelation))
                .area(statUtilHelper.area(pixelation))
                .mean1000(statUtilHelper.mean1000(pixelation))
                .sum(statUtilHelper.sum(pixelation))
                .stddev1000(statUtilHelper.stddev1000(pixelation))
                .build();
    }
}
