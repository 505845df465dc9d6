/*
 * Thresholds a 20x20 8-bit image with Threshold_Adjuster_ and then checks single pixels: values at
 * or above the slider's 100 turn white (255), the rest turn black, and a 3x3 median then fills
 * holes and removes specks.
 */
package edu.sellarel.telometer.thirdparty;

import static org.assertj.core.api.Assertions.assertThat;

import edu.sellarel.telometer.util.MainInit;

import ij.ImagePlus;
import ij.WindowManager;
import ij.process.ByteProcessor;

import org.junit.jupiter.api.Test;

class Threshold_Adjuster_Test {

    @Test
    void applyThresholdsAtTheSliderValueThenDespecklesLikeAMedian() {
        MainInit.initHeadless();
        ByteProcessor ip = new ByteProcessor(20, 20);
        ip.setValue(200);
        ip.fillRect(2, 2, 5, 5);
        ip.set(4, 4, 50);   // a hole under the threshold inside the block
        ip.set(15, 15, 250); // a lone speck
        ip.setValue(100);
        ip.fillRect(2, 12, 3, 3); // at the threshold
        ip.setValue(99);
        ip.fillRect(12, 2, 3, 3); // just under it
        ImagePlus imagePlus = new ImagePlus("masked", ip);
        imagePlus.show();
        // The image is shown and made current, since the adjuster is given no image of its own.
        WindowManager.setTempCurrentImage(imagePlus);

        Threshold_Adjuster_ adjuster = new Threshold_Adjuster_();
        adjuster.setMinValue(100);
        adjuster.apply(0.5);

        assertThat(ip.get(4, 4)).as("hole filled").isEqualTo(255);
        assertThat(ip.get(3, 3)).as("inside").isEqualTo(255);
        // A 3x3 median is the 5th of 9 values, so it is black when at most 4 are white; the hole
        // at 4,4 has 8 white neighbours and turns white.
        assertThat(ip.get(2, 2)).as("corner, 4 of 9 white").isEqualTo(0);
        assertThat(ip.get(15, 15)).as("speck").isEqualTo(0);
        assertThat(ip.get(3, 13)).as("at the threshold").isEqualTo(255);
        assertThat(ip.get(13, 3)).as("under the threshold").isEqualTo(0);
        assertThat(ip.get(10, 10)).as("background").isEqualTo(0);
        imagePlus.close();
    }
}
