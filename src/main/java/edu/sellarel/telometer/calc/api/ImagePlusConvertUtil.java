package edu.sellarel.telometer.calc.api;

import edu.sellarel.telometer.bean.Dimension;
import edu.sellarel.telometer.bean.Image;
import edu.sellarel.telometer.bean.Pixelation;

import ij.ImagePlus;

public interface ImagePlusConvertUtil {

    /**
     * Copies the pixels in row-major order, with the image's width and height.
     */
    Image imagePlusToImage(ImagePlus imagePlus);

    Dimension imagePlusToDimension(ImagePlus imagePlus);

    short[] pixelationToShortArray(Pixelation pixelation);

    /**
     * Returns null when the image can be scored, else the reason it can't.
     */
    String getReasonImagePlusNotAcceptable(ImagePlus imagePlus);

    /**
     * Encodes the image as a TIFF file in memory.
     */
    byte[] convertImagePlusToTiffBytes(ImagePlus imagePlus);

}
