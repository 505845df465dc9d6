/*
 * Width and height of an image in pixels, built with Lombok's builder.
 */
package edu.sellarel.telometer.bean;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class Dimension {
  private int width;
  private int height;
}
