package edu.sellarel.telometer.util;

import ij.gui.ImageWindow;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;

public class FrameUtil {

  /**
   * Set a Window's location to a point 75 pixels right and 50 pixels down from the given component's
   * location
   *
   * @param w         the window
   * @param component the given component
   */
  public static void setRelativeLocation(Window w, Component component) {
    // Uses the component's position relative to its parent, not its screen position, so a nested
    // component can put the window somewhere unexpected.
    Point point = component.getLocation();
    w.setLocation((int) point.getX() + 75, (int) point.getY() + 50);
  }

  /**
   * Sets the location of a Window to 75 pixels right and 50 pixels down from the top left corner
   *
   * @param w
   */
  public static void setInitialLocation(Window w) {
    w.setLocation(75, 50);
  }

  /**
   * Set the location of an ImageWindow to 200 pixels right of top left corner
   *
   * @param imageWindow the window you are setting the location of
   */
  public static void setImageWindowLocation(ImageWindow imageWindow) {
    imageWindow.setLocation(200, 0);
  }

}
