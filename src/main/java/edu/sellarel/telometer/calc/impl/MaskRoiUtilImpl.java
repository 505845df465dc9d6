/*
 * Turns ImageJ ROIs into masks sized to the image each ROI belongs to. roiToMask converts the
 * ROI's image and bounding box, takes the ROI's own mask when it has one or else a full rectangle,
 * and places that rectangle into an image-sized mask. roisToMask ORs the masks of several ROIs
 * together.
 */
package edu.sellarel.telometer.calc.impl;

import edu.sellarel.telometer.bean.Image;
import edu.sellarel.telometer.bean.Mask;
import edu.sellarel.telometer.bean.Rect;
import edu.sellarel.telometer.calc.api.ImagePlusConvertUtil;
import edu.sellarel.telometer.calc.api.MaskConvertUtil;
import edu.sellarel.telometer.calc.api.MaskLogicUtil;
import edu.sellarel.telometer.calc.api.MaskRoiUtil;
import edu.sellarel.telometer.calc.api.PositionConvertUtil;

import ij.ImagePlus;
import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.awt.Rectangle;
import java.util.Set;

import org.springframework.util.Assert;

public class MaskRoiUtilImpl implements MaskRoiUtil {

    private ImagePlusConvertUtil imagePlusConvertUtil = new ImagePlusConvertUtilImpl();
    private PositionConvertUtil positionConvertUtil = new PositionConvertUtilImpl();
    private MaskConvertUtil maskConvertUtil = new MaskConvertUtilImpl();
    private MaskLogicUtil maskLogicUtil = new MaskLogicUtilImpl();

    @Override
    public Mask roiToMask(Roi roi) {

        Assert.notNull(roi, "roi is null");

        ImagePlus imagePlus = roi.getImage();
        Image image = imagePlusConvertUtil.imagePlusToImage(imagePlus);

        Rectangle rectangle = roi.getBounds();
        Assert.notNull(rectangle, "rectangle is null");

        Rect rect = positionConvertUtil.rectangleToRect(rectangle);

        // The full rectangle is the default, replaced when getMask returns a processor; that
        // processor's size must equal the bounds' width times height or
        // rectPartialMaskToFullMask's assert fails.
        Mask partialRectMask = maskConvertUtil.rectToRectPartialMask(rect);
        ImageProcessor maskImageProcessor = roi.getMask();
        if (maskImageProcessor != null) {
            partialRectMask = maskConvertUtil.byteImageProcessorToMask(maskImageProcessor);
        }
        return maskConvertUtil.rectPartialMaskToFullMask(partialRectMask, rect, image);
    }

    @Override
    public Mask roisToMask(Set<Roi> rois) {
        Assert.isTrue(!rois.isEmpty(), "rois is empty");
        // The blank start takes its dimension from whichever ROI the iterator returns first, and
        // orMasks asserts equal sizes, so all ROIs must come from images of the same area.
        Mask combinedMask = maskLogicUtil.getEmptyMask(
                imagePlusConvertUtil.imagePlusToDimension(
                        rois.iterator().next().getImage()));
        for (Roi roi : rois) {
            Mask roiMask = roiToMask(roi);
            combinedMask = maskLogicUtil.orMasks(roiMask, combinedMask);
        }
        return combinedMask;
    }

}
