/*
 * Pixel edits: applying an ROI to an ImageJ image, subtracting an intensity from a pixelation, and
 * zeroing an image outside a mask.
 */
package edu.sellarel.telometer.calc.api;

import edu.sellarel.telometer.bean.Image;
import edu.sellarel.telometer.bean.Mask;
import edu.sellarel.telometer.bean.Pixelation;

import ij.ImagePlus;
import ij.gui.Roi;

public interface PixelModifier {

    void applyRoiToImagePlus(Roi roi, ImagePlus imagePlus);

    Pixelation subtractIntensity(Pixelation pixelation, int intensity);

    Image zeroOutNonMask(Image image, Mask mask);

}
