/*
 * Builds masks: element-wise AND or OR of two equal-length masks through one shared loop, and
 * masks of a given dimension filled entirely with true or with false.
 */
package edu.sellarel.telometer.calc.impl;

import edu.sellarel.telometer.bean.Dimension;
import edu.sellarel.telometer.bean.Mask;
import edu.sellarel.telometer.calc.api.MaskLogicUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class MaskLogicUtilImpl implements MaskLogicUtil {

    private static final Logger log = LoggerFactory.getLogger(MaskLogicUtilImpl.class);

    @Override
    public Mask andMasks(Mask mask1, Mask mask2) {
        return combineMasks(mask1, mask2, true);
    }

    @Override
    public Mask orMasks(Mask mask1, Mask mask2) {
        return combineMasks(mask1, mask2, false);
    }

    private Mask combineMasks(Mask mask1, Mask mask2, boolean isAnd) {
        // Only sizes are compared, so masks of different shape but equal area still combine, and
        // the result takes mask1's dimension.
        Assert.isTrue(mask1.size() == mask2.size(), "Mask lengths aren't equal");
        List<Boolean> bools = new ArrayList<>();
        int length = mask1.size();
        for (int i = 0; i < length; i++) {
            boolean newValue = isAnd ? mask1.isPositionInMask(i) && mask2.isPositionInMask(i) :
                    mask1.isPositionInMask(i) || mask2.isPositionInMask(i);
            bools.add(newValue);
        }
        return Mask.builder()
                .dimension(mask1.getDimension())
                .bools(bools)
                .build();
    }

    @Override
    public Mask getFullMask(Dimension dimension) {
        return getMaskSetToSameValue(dimension, true);
    }

    @Override
    public Mask getEmptyMask(Dimension dimension) {
        return getMaskSetToSameValue(dimension, false);
    }

    /**
     * getFullMask and getEmptyMask differ only in the value passed here.
     */
    private Mask getMaskSetToSameValue(Dimension dimension, boolean b) {
        List<Boolean> bools = new ArrayList<>();
        // One entry per pixel; a zero width or height gives an empty list.
        int size = dimension.getWidth() * dimension.getHeight();
        for (int i = 0; i < size; i++) {
            bools.add(b);
        }
        return Mask.builder()
                .bools(bools)
                .dimension(dimension)
                .build();
    }
}
