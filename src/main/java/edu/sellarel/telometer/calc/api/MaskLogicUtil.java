/*
 * Pixelwise intersection and union of masks, and masks covering all or none of a dimension.
 */
package edu.sellarel.telometer.calc.api;

import edu.sellarel.telometer.bean.Dimension;
import edu.sellarel.telometer.bean.Mask;

public interface MaskLogicUtil {

    Mask andMasks(Mask mask1, Mask mask2);

    Mask orMasks(Mask mask1, Mask mask2);

    Mask getFullMask(Dimension dimension);

    Mask getEmptyMask(Dimension dimension);

}
