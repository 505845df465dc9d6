package edu.sellarel.telometer.thirdparty;

import ij.plugin.filter.BackgroundSubtracter;
import ij.process.ImageProcessor;

/**
 * Rolling-ball background subtraction, handed on to ImageJ's BackgroundSubtracter.
 */
public class Background_Subtracter_ {

    /**
     * Subtracts the background of ip in place: a dark background, rolling ball (not paraboloid),
     * presmoothed and with corrected corners, as ImageJ's own command does by default.
     */
    public void subtractBackround(ImageProcessor ip, int radius) {
        // The arguments after radius are createBackground false, lightBackground false,
        // useParaboloid false, doPresmooth true and correctCorners true. ip itself is changed.
        new BackgroundSubtracter().rollingBallBackground(ip, radius, false, false, false, true, true);
    }

}
