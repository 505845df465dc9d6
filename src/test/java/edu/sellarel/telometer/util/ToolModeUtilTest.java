/*
 * Shows a 40x40 16-bit image filled with 500 in headless ImageJ and drives the tool modes with
 * synthetic mouse presses. In DRAW mode a press sets the pixel under it to zero but leaves a pixel
 * three places to the right unchanged. After switching to HAND, a press leaves the pixels alone.
 */
package edu.sellarel.telometer.util;

import static org.assertj.core.api.Assertions.assertThat;

import edu.sellarel.telometer.bean.ToolMode;

import ij.ImagePlus;
import ij.gui.ImageCanvas;
import ij.process.ShortProcessor;

import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

class ToolModeUtilTest {

    @Test
    void drawPaintsZeroWherePressedUntilAnotherToolIsChosen() {
        MainInit.initHeadless();
        MainInit.initImageJ();
        ShortProcessor ip = new ShortProcessor(40, 40);
        ip.setValue(500);
        ip.fill();
        ImagePlus imagePlus = new ImagePlus("combined", ip);
        imagePlus.show();

        ToolModeUtil.setToolMode(ToolMode.DRAW, imagePlus);
        press(imagePlus.getCanvas(), 10, 10);
        ToolModeUtil.setToolMode(ToolMode.DRAW, imagePlus); // a second instance must not paint twice
        assertThat(ip.get(10, 10)).isZero();
        assertThat(ip.get(13, 10)).isEqualTo(500);

        ToolModeUtil.setToolMode(ToolMode.HAND, imagePlus);
        press(imagePlus.getCanvas(), 30, 30);
        assertThat(ip.get(30, 30)).isEqualTo(500);
        imagePlus.close();
    }

    private static void press(ImageCanvas canvas, int x, int y) {
        // Only a button-1 press is dispatched, with no release or click, so the draw tool must act
        // on the press itself.
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
    }
}
