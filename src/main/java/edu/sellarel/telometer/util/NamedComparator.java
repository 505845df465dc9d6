package edu.sellarel.telometer.util;

import edu.sellarel.telometer.interfce.Named;

import java.util.Comparator;

/**
 * make item 'unspecified' sort to the top of a comboBox
 */
public class NamedComparator implements Comparator<Named> {

  @Override
  public int compare(Named l1, Named l2) {
    // If both names are 'unspecified' the result is -1 in both directions, which breaks the
    // Comparator contract. Names must be non-null.
    if (l1.getName().equals(DbPopulator.UNSPECIFIED)) {
      return -1;
    }
    if (l2.getName().equals(DbPopulator.UNSPECIFIED)) {
      return 1;
    }
    // Comparison ignores case, so "Brain" and "brain" compare as equal.
    return l1.getName().toLowerCase().compareTo(l2.getName().toLowerCase());
  }

}
