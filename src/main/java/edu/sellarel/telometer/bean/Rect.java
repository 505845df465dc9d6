package edu.sellarel.telometer.bean;

import lombok.Builder;
import lombok.Data;

/**
 * A rectangle in image coordinates: its top left corner and its size.
 */
@Data
@Builder
public class Rect {
  /**
   * x and y are the top left corner; width and height count pixels from it.
   */
  private int x;
  private int y;
  private int width;
  private int height;
}
