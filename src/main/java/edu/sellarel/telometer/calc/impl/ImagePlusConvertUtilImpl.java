package edu.sellarel.telometer.calc.impl;

import edu.sellarel.telometer.bean.Dimension;
import edu.sellarel.telometer.bean.Image;
import edu.sellarel.telometer.bean.Pixelation;
import edu.sellarel.telometer.calc.api.ImagePlusConvertUtil;

import ij.ImagePlus;
import ij.io.FileSaver;
import ij.process.ImageProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts between ImageJ images and the plain Image and Pixelation beans. Pixels are kept in
 * row-major order, so position = y * width + x.
 */
public class ImagePlusConvertUtilImpl implements ImagePlusConvertUtil {

    @Override
    public Image imagePlusToImage(ImagePlus imagePlus) {
        ImageProcessor imageProcessor = imagePlus.getProcessor();
        // For a stack, getProcessor gives only the current slice.
        int size = imageProcessor.getPixelCount();
        // Every pixel is boxed: a 1024 x 1024 image makes a list of 1,048,576 Integers.
        List<Integer> pixels = new ArrayList<>(size);
        // get(i) gives the unsigned value of 8-bit and 16-bit pixels.
        for (int i = 0; i < size; i++) {
            pixels.add(imageProcessor.get(i));
        }
        return Image.builder()
                .pixelation(Pixelation.builder().pixels(pixels).build())
                .dimension(imagePlusToDimension(imagePlus))
                .build();
    }

    @Override
    public Dimension imagePlusToDimension(ImagePlus imagePlus) {
        return Dimension.builder()
                .width(imagePlus.getWidth())
                .height(imagePlus.getHeight())
                .build();
    }

    @Override
    public short[] pixelationToShortArray(Pixelation pixelation) {
        List<Integer> pixels = pixelation.getPixels();
        short[] shorts = new short[pixels.size()];
        // Values up to 65535 wrap into the signed short the way ShortProcessor stores them.
        for (int i = 0; i < shorts.length; i++) {
            // For example, 40000 is stored as -25536, and ShortProcessor reads it back as 40000 by
            // masking with 0xffff.
            shorts[i] = (short) pixels.get(i).intValue();
        }
        return shorts;
    }

    @Override
    public String getReasonImagePlusNotAcceptable(ImagePlus imagePlus) {
        if (imagePlus == null) {
            return "the file could not be opened as an image";
        }
        // The normalization step casts to ShortProcessor, so only 16-bit grayscale can be scored.
        if (imagePlus.getType() != ImagePlus.GRAY16) {
            // getBitDepth gives 8, 24 or 32 for the types refused here.
            return String.format("the image is %s-bit, not a 16-bit grayscale image", imagePlus.getBitDepth());
        }
        return null;
    }

    @Override
    public byte[] convertImagePlusToTiffBytes(ImagePlus imagePlus) {
        // serialize returns the TIFF file's bytes and writes no file.
        return new FileSaver(imagePlus).serialize();
    }
}
