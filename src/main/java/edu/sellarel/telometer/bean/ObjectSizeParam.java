/*
 * Holds a min and max size pair. Nothing here checks that min ≤ max.
 */
package edu.sellarel.telometer.bean;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class ObjectSizeParam {
  private int min;
  private int max;
}
