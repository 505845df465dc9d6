package edu.sellarel.telometer.util;

import ij.ImageJ;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class MainInit {

  /**
   * These flags are not synchronized, so the init methods are meant for a single startup thread.
   */
  private static boolean isHeadlessInitted = false;
  private static boolean isImagejInitted = false;

  /**
   * Run this before any class, including Singleton forms run, to set java properties.
   */
  public static void initHeadless() {
    if (isHeadlessInitted) {
      return;
    }
    // Headless mode is forced off so the AWT and Swing windows can open. It must be set before any
    // AWT class reads the property.
    System.setProperty("java.awt.headless", "false");
    isHeadlessInitted = true;
  }

  /**
   * Create a new instance of ImageJ.
   * <p>
   * Will not do anything if it has already been initted.
   */
  public static void initImageJ() {
    if (isImagejInitted) {
      return;
    }

    log.info("initing imageJ");
    new ImageJ();
    isImagejInitted = true;
  }
}
