/*
 * Holds an ImageJ image together with the canvas and window that display it, built through the
 * builder, the all-field constructor within the package, or setters after the no-argument
 * constructor.
 */
package edu.sellarel.telometer.bean;

import ij.ImagePlus;
import ij.gui.ImageCanvas;
import ij.gui.ImageWindow;
import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
@Data
@NoArgsConstructor
public class ImageMakeup {

    private ImagePlus imagePlus;
    private ImageCanvas imageCanvas;
    private ImageWindow imageWindow;
}
