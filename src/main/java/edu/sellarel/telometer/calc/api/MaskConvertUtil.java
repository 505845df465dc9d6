/*
 * Conversions between masks and other pixel forms: point sets, ImageJ images and processors,
 * rectangles, and the values an image has under a mask.
 */
package edu.sellarel.telometer.calc.api;

import edu.sellarel.telometer.bean.Dimension;
import edu.sellarel.telometer.bean.Image;
import edu.sellarel.telometer.bean.Mask;
import edu.sellarel.telometer.bean.Pixelation;
import edu.sellarel.telometer.bean.Point;
import edu.sellarel.telometer.bean.Rect;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.util.Set;

public interface MaskConvertUtil {

    Set<Point> maskToPoints(Mask mask);

    Mask pointsToMask(Set<Point> points, Dimension dimension);

    /**
     * GeneralUtilImpl counts the pixels in the result as a particle's area.
     */
    Pixelation imageAndMaskToPixelation(Image image, Mask mask);

    ImagePlus maskToImagePlus(Mask mask);

    Mask byteImageProcessorToMask(ImageProcessor imageProcessor);

    Mask nonZeroImageToMask(Image image);

    Mask rectToRectPartialMask(Rect rect);

    Mask rectPartialMaskToFullMask(Mask partialRectMask, Rect rect, Image image);

    /**
     * GeneralUtilImpl uses this point as a telomere's position.
     */
    Point averagePoint(Mask mask);

}
