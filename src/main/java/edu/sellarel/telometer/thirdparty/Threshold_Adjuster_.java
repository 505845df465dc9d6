package edu.sellarel.telometer.thirdparty;

import ij.ImagePlus;
import ij.WindowManager;
import ij.process.ImageProcessor;

import org.springframework.util.Assert;

/**
 * Thresholds ImageJ's current image (the 8-bit masked CY3 image): the slider's lower value is
 * shown as ImageJ's red overlay, and apply turns the image into a despeckled 0/255 mask.
 */
public class Threshold_Adjuster_ {

    private static final int WHITE = 255;
    private static final int BLACK = 0;

    private final ImagePlus imagePlus;
    private int minValue;

    public Threshold_Adjuster_() {
        imagePlus = WindowManager.getCurrentImage();
        // This throws IllegalArgumentException when ImageJ has no current image.
        Assert.notNull(imagePlus, "there is no current image to threshold");
        // ImageJ's default (IsoData) level proposes where the slider starts; pixels above it count.
        setMinValue(imagePlus.getProcessor().getAutoThreshold() + 1);
    }

    public int getMinValue() {
        return minValue;
    }

    /**
     * Shows the pixels at or above minValue in red. A value above 255 selects nothing.
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
        ImageProcessor imageProcessor = imagePlus.getProcessor();
        // No 8-bit value can reach a minimum above 255, so the overlay is cleared rather than set
        // to an empty range.
        if (minValue > WHITE) {
            imageProcessor.resetThreshold();
        } else {
            imageProcessor.setThreshold(minValue, WHITE, ImageProcessor.RED_LUT);
        }
        imagePlus.updateAndDraw();
    }

    /**
     * Makes the pixels at or above minValue white and the rest black, then despeckles like a median
     * filter: each pixel becomes white when at least despeckleRatio of its 3x3 neighbourhood is
     * white, else black.
     */
    public void apply(double despeckleRatio) {
        ImageProcessor imageProcessor = imagePlus.getProcessor();
        // The red overlay is removed first so it does not stay on the 0/255 result.
        imageProcessor.resetThreshold();
        int width = imageProcessor.getWidth();
        int height = imageProcessor.getHeight();
        // The threshold goes into its own array so the despeckle reads the original values, not
        // pixels this loop has already rewritten.
        boolean[] thresholded = new boolean[width * height];
        for (int i = 0; i < thresholded.length; i++) {
            thresholded[i] = imageProcessor.get(i) >= minValue;
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // With a ratio of 0.5, a pixel whose 3x3 block has 5 of 9 white pixels becomes
                // white, and one with 4 of 9 becomes black. At a corner only 4 pixels count, so 2
                // white are enough.
                boolean isWhite = whiteShare(thresholded, x, y, width, height) >= despeckleRatio;
                imageProcessor.set(x, y, isWhite ? WHITE : BLACK);
            }
        }
        imagePlus.updateAndDraw();
    }

    /**
     * The share of white pixels in the 3x3 neighbourhood of (x, y), counting only the neighbours
     * inside the image.
     */
    private static double whiteShare(boolean[] thresholded, int x, int y, int width, int height) {
        int white = 0;
        int inside = 0;
        for (int ny = Math.max(0, y - 1); ny <= Math.min(height - 1, y + 1); ny++) {
            for (int nx = Math.max(0, x - 1); nx <= Math.min(width - 1, x + 1); nx++) {
                inside++;
                if (thresholded[ny * width + nx]) {
                    white++;
                }
            }
        }
        // inside is at least 1, since the pixel itself is always counted.
        return (double) white / inside;
    }

}
