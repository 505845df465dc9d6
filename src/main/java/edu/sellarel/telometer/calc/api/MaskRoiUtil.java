/*
 * Turns ImageJ regions of interest, singly or as a set, into masks.
 */
package edu.sellarel.telometer.calc.api;

import edu.sellarel.telometer.bean.Mask;

import ij.gui.Roi;

import java.util.Set;

public interface MaskRoiUtil {

    Mask roiToMask(Roi roi);

    Mask roisToMask(Set<Roi> rois);

}
