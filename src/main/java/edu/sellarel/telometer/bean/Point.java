package edu.sellarel.telometer.bean;

import lombok.Builder;
import lombok.Data;

/**
 * A pixel position; equal points collapse in hash sets.
 */
@Data
@Builder
public class Point {
  /**
   * x is the column and y the row, as in position = y * width + x.
   */
  private int x;
  private int y;
}
