/*
 * Computes statistics of a pixel list: extremes, count, long sum, and mean and sample standard
 * deviation passed through DoubleUtil's long conversions. stddev1000 calls mean1000, which calls
 * sum and area.
 */
package edu.sellarel.telometer.calc.impl;

import edu.sellarel.telometer.bean.Pixelation;
import edu.sellarel.telometer.calc.api.StatUtilHelper;
import edu.sellarel.telometer.util.DoubleUtil;

import java.util.Comparator;

import org.springframework.util.Assert;

public class StatUtilHelperImpl implements StatUtilHelper {

    @Override
    public int max(Pixelation pixelation) {
        // An empty list leaves the Optional empty and get throws NoSuchElementException.
        return pixelation.getPixels().stream().max(Comparator.comparing(Integer::valueOf)).get();
    }

    @Override
    public int min(Pixelation pixelation) {
        return pixelation.getPixels().stream().min(Comparator.comparing(Integer::valueOf)).get();
    }

    @Override
    public int area(Pixelation pixelation) {
        return pixelation.getPixels().size();
    }

    @Override
    public long sum(Pixelation pixelation) {
        // Accumulating into a long keeps the total of many int pixels from wrapping.
        long sum = 0;
        for (int s : pixelation.getPixels()) {
            sum += s;
        }
        return sum;
    }

    @Override
    public long mean1000(Pixelation pixelation) {

        assertNotEmpty(pixelation);
        long sum = sum(pixelation);

        int area = area(pixelation);
        double mean = ((double)sum) / area;

        return DoubleUtil.doubleToLong1000(mean);
    }

    @Override
    public long stddev1000(Pixelation pixelation) {
        assertNotEmpty(pixelation);
        // With one pixel the n-1 divisor below would be zero, so 0 is returned directly.
        if (pixelation.getPixels().size() == 1) {
            return 0;
        }
        // The mean is recovered from its mean1000 form, not recomputed. Pixels 2, 4, 6: mean 4,
        // squared differences 4+0+4 = 8, divided by 2 gives 4, square root 2.
        double mean = DoubleUtil.long1000ToDouble(mean1000(pixelation));
        double sumOfDifferencesSquared = 0;
        for (int pixel : pixelation.getPixels()) {
            double difference = Math.abs(pixel - mean);
            double differencesSquared = difference * difference;
            sumOfDifferencesSquared += differencesSquared;
        }
        int area = area(pixelation);
        double stdDev = Math.sqrt(sumOfDifferencesSquared / (area - 1) );
        return DoubleUtil.doubleToLong1000(stdDev);
    }

    private static void assertNotEmpty(Pixelation pixelation) {
        Assert.isTrue(!pixelation.getPixels().isEmpty(), "pixelation is empty");
    }

}
