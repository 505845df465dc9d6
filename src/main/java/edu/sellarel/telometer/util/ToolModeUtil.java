/*
 * Switches the image between hand, zoom and draw modes. It first sets the custom paintbrush on or
 * off from the mode's draw flag, then picks the matching ImageJ toolbar tool.
 */
package edu.sellarel.telometer.util;

import edu.sellarel.telometer.bean.ToolMode;
import edu.sellarel.telometer.thirdparty.Toggle_Paintbrush_;

import ij.ImagePlus;
import ij.gui.Toolbar;

public class ToolModeUtil {

    public static void setToolMode(ToolMode toolMode, ImagePlus imagePlus) {
        // Runs before the switch, so the paintbrush state is already set even when an unknown mode
        // then throws.
        setDrawModeEnabled(toolMode.isDraw(), imagePlus);
        switch (toolMode) {
            case HAND: // hand
                Toolbar.getInstance().setTool(Toolbar.HAND);
                break;
            case ZOOM: // zoom
                Toolbar.getInstance().setTool(Toolbar.MAGNIFIER);
                break;
            case DRAW:
                //just use custom PaintBrush Tool
                break;
            default:
                throw new RuntimeException("bad toolMode: " + toolMode);
        }
    }

    /* Turns the custom paintbrush on or off */
    private static void setDrawModeEnabled(boolean isDrawModeEnabled, ImagePlus imagePlus) {
        // A fresh instance is set up for this image on each call.
        Toggle_Paintbrush_ paintBrush = new Toggle_Paintbrush_();
        paintBrush.setup(null, imagePlus);
        paintBrush.run(imagePlus.getProcessor(), isDrawModeEnabled);
    }

}
