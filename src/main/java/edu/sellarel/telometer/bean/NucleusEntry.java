/*
 * Record for one nucleus: its tissue, lesion and cell classifications, name, cell count, notes and
 * ImageJ Roi.
 */
package edu.sellarel.telometer.bean;

import ij.gui.Roi;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
public class NucleusEntry {
  private TissueType tissueType;
  private LesionType lesionType;
  private CellType cellType;
  private String name;
  private Integer cellCount;
  private String notes;

  private Roi roi;

  /**
   * Returns only the name, which stays null until set.
   */
  @Override
  public String toString() {
    return name;
  }
}
