package edu.sellarel.telometer.util;

import javax.swing.JLabel;

import lombok.Builder;
import lombok.Data;

/**
 * A key label and the label showing its value, one row of a node's info panel.
 */
@Data
@Builder
public class SuperLabel {
  /**
   * Set through the builder; a label not given there stays null.
   */
  private JLabel label;
  private JLabel value;
}
