/*
 * Edits pixel data: draws an ROI into an ImagePlus's processor in white, lowers every pixel of a
 * Pixelation by a fixed amount with a floor of zero, and zeroes image pixels outside a mask. The
 * last two build new lists and new Pixelation or Image values instead of writing into their
 * inputs.
 */
package edu.sellarel.telometer.calc.impl;

import edu.sellarel.telometer.bean.Image;
import edu.sellarel.telometer.bean.Mask;
import edu.sellarel.telometer.bean.Pixelation;
import edu.sellarel.telometer.calc.api.PixelModifier;

import ij.ImagePlus;
import ij.gui.Roi;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class PixelModifierImpl implements PixelModifier {

    @Override
    public void applyRoiToImagePlus(Roi roi, ImagePlus imagePlus) {

        final Color DRAW_COLOR= Color.WHITE;

        // An image locked elsewhere is left alone. Once locked here, the lock is held while
        // drawing, and the finally block releases it even if drawing throws.
        if (!imagePlus.lock()) {
            return;
        }
        try {
            imagePlus.setColor(DRAW_COLOR);
            // setColor must come first, since drawPixels draws in the current colour.
            roi.drawPixels(imagePlus.getProcessor());

        } finally {
            imagePlus.unlock();
        }
    }

    @Override
    public Pixelation subtractIntensity(Pixelation pixelation, int intensity) {

        List<Integer> pixels = pixelation.getPixels();
        List<Integer> returned = new ArrayList<>();
        for (int pixel : pixels) {
            pixel = subtractIntensity(pixel, intensity);
            returned.add(pixel);
        }
        return Pixelation.builder()
                .pixels(returned)
                .build();
    }

    /**
     * Clamps at zero: pixel 80 minus 50 gives 30, pixel 30 minus 50 gives 0; a negative intensity
     * raises pixels with no upper clamp.
     */
    private static int subtractIntensity(int pixel, int intensity) {
        int newPixel = pixel - intensity;
        if (newPixel < 0) {
            newPixel = 0;
        }
        return newPixel;
    }

    @Override
    public Image zeroOutNonMask(Image image, Mask mask) {
        List<Integer> newPixels = new ArrayList<>();
        List<Integer> pixels = image.getPixelation().getPixels();
        // Loops over the mask's length, so the image needs at least that many pixels; out-of-mask
        // values become 0 and the image's dimension is kept.
        int size = mask.getBools().size();
        for (int i = 0; i < size; i++) {
            boolean inMask = mask.isPositionInMask(i);
            int value = inMask ? pixels.get(i).intValue() : 0;
            newPixels.add(value);
        }
        return Image.builder()
                .dimension(image.getDimension())
                .pixelation(Pixelation.builder().pixels(newPixels).build())
                .build();
    }
}
