/*
 * Holds the image state for five kinds of image, each as an ImageMakeup that bundles an ImagePlus
 * with the ImageJ window and canvas built for it. initModelImagePlus wraps an image in a new
 * window and stores it under its ImageType, getImageMakeup and getImagePlus read it back, and
 * clearImageMakeup drops it. Images whose type is in imageTypesUsingOverlay get an
 * OverlayImageCanvas, and every such canvas receives this model's one nucleusHolder instance.
 */
package edu.sellarel.telometer.bean;

import edu.sellarel.telometer.util.FrameUtil;
import edu.sellarel.telometer.util.NucleusHolder;
import edu.sellarel.telometer.util.OverlayImageCanvas;

import ij.ImagePlus;
import ij.gui.ImageCanvas;
import ij.gui.ImageWindow;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
public class Model {
  private static final Logger log = LoggerFactory.getLogger(Model.class);

  private ImageMakeup cy3ImageMakeup;
  private ImageMakeup dapiImageMakeup;
  private ImageMakeup maskedCy3ImageMakeup;
  private ImageMakeup combinedImageMakeup;
  private ImageMakeup annotatedImageMakeup;

  /**
   * Canvases keep the reference they were given, so replacing this holder through the generated
   * setter does not reach canvases that were already built.
   */
  private NucleusHolder nucleusHolder = new NucleusHolder();
  /**
   * This set is read only when a canvas is created, so changing it affects images initialized
   * afterwards, not existing windows.
   */
  private Set<ImageType> imageTypesUsingOverlay = new HashSet<>(Arrays.asList(ImageType.DAPI, ImageType.CY3));

  /**
   * Throws NullPointerException if the CY3 makeup was never initialized or has been cleared.
   * getImagePlus(ImageType) returns null in that case instead.
   */
  public ImagePlus getCy3ImagePlus() {
    return cy3ImageMakeup.getImagePlus();
  }

  public ImagePlus getDapiImagePlus() {
    return dapiImageMakeup.getImagePlus();
  }

  public ImagePlus getMaskedCy3ImagePlus() {
    return maskedCy3ImageMakeup.getImagePlus();
  }

  /**
   * Only the stored reference is dropped. The window created for the image is not closed here. A
   * null imageType fails at the switch with NullPointerException.
   */
  public void clearImageMakeup(ImageType imageType) {
    switch (imageType) {
      case CY3:
        setCy3ImageMakeup(null);
        break;
      case DAPI:
        setDapiImageMakeup(null);
        break;
      case MASKED_CY3:
        setMaskedCy3ImageMakeup(null);
        break;
      case COMBINED:
        setCombinedImageMakeup(null);
        break;
      case ANNOTATED:
        setAnnotatedImageMakeup(null);
        break;
      default:
        throw new RuntimeException("bad imageType: " + imageType);
    }
  }

  public ImageMakeup getImageMakeup(ImageType imageType) {
    switch (imageType) {
      case CY3:
        return getCy3ImageMakeup();
      case DAPI:
        return getDapiImageMakeup();
      case MASKED_CY3:
        return getMaskedCy3ImageMakeup();
      case COMBINED:
        return getCombinedImageMakeup();
      case ANNOTATED:
        return getAnnotatedImageMakeup();
      default:
        throw new RuntimeException("bad imageType: " + imageType);
    }
  }

  /**
   * Returns null when no makeup is stored for the type, so callers can test an image for presence
   * without catching an exception.
   */
  public ImagePlus getImagePlus(ImageType imageType) {
    ImageMakeup imageMakeup = getImageMakeup(imageType);
    if (imageMakeup == null) {
      return null;
    } else {
      return imageMakeup.getImagePlus();
    }
  }

  /**
   * A new window and canvas are built on each call, and any makeup already stored for the type is
   * replaced without its window being closed.
   */
  public void initModelImagePlus(ImagePlus imagePlus, ImageType imageType) {
    log.info("initModelImagePlus. ImageType:{}", imageType);
    ImageMakeup imageMakeup = imagePlusToImageMakeup(imagePlus, imageType);
    switch (imageType) {
      case CY3:
        setCy3ImageMakeup(imageMakeup);
        break;
      case DAPI:
        setDapiImageMakeup(imageMakeup);
        break;
      case MASKED_CY3:
        setMaskedCy3ImageMakeup(imageMakeup);
        break;
      case COMBINED:
        setCombinedImageMakeup(imageMakeup);
        break;
      case ANNOTATED:
        setAnnotatedImageMakeup(imageMakeup);
        break;
      default:
        throw new RuntimeException("bad imageType: " + this);
    }
  }

  private ImageMakeup imagePlusToImageMakeup(ImagePlus imagePlus, ImageType imageType) {
    // With the default set, DAPI and CY3 images get the overlay canvas tied to nucleusHolder. All
    // other types get a plain ImageCanvas.
    ImageCanvas imageCanvas = imageTypesUsingOverlay.contains(imageType) ? new OverlayImageCanvas(imagePlus, nucleusHolder) : new ImageCanvas(imagePlus);

    ImageWindow imageWindow = new ImageWindow(imagePlus, imageCanvas);
    // The window is positioned before it is packaged, so every stored makeup holds an already
    // placed window.
    FrameUtil.setImageWindowLocation(imageWindow);

    return ImageMakeup.builder()
        .imagePlus(imagePlus)
        .imageWindow(imageWindow)
        .imageCanvas(imageCanvas)
        .build();
  }
}
