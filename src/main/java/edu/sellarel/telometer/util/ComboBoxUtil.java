package edu.sellarel.telometer.util;

import edu.sellarel.telometer.interfce.Named;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

public class ComboBoxUtil {

  /**
   * A one-item placeholder for combo boxes shown before real data is loaded.
   */
  public static final Named[] DEFAULT_ITEMS = new Named[]{new DummyNamed()};

  /**
   * Create a comboBoxModel out of a List.
   *
   * @param nameds
   * @return comboBoxModel
   */
  public static DefaultComboBoxModel listToComboBoxModel(List<? extends Named> nameds) {
    // Copied into a Vector because DefaultComboBoxModel takes one, and sorting the copy leaves the
    // caller's list untouched.
    Vector vector = new Vector(nameds);
    // 'unspecified' sorts first and the rest sort case-insensitively.
    Collections.sort(vector, new NamedComparator());
    return new DefaultComboBoxModel(vector);
  }

  /**
   * This is a Named object that allows me to populate a combo box with a dummy value. When you
   * highlight it, you get the NAME displayed in the text box
   */
  private static class DummyNamed implements Named {

    private static final String NAME = "----NOT INITIALIZED----";

    @Override
    public String getName() {
      return NAME;
    }

    @Override
    public void setName(String n) {
      // The placeholder is fixed: renaming or giving it an id fails at once.
      throw new RuntimeException("can't set defaultNamed");
    }

    @Override
    public Long getId() {
      // Has no id because it is never a stored row.
      return null;
    }

    @Override
    public void setId(Long id) {
      throw new RuntimeException("can't set id");
    }

  }

}
