/*
 * Builds a four-row Swing form (project, scoring tag, preset, and a CY3-background checkbox) and
 * gives typed getters and setters over those controls. Instance fields initialise top to bottom,
 * so `mainPanel` is built by `initPanel` only after the controls above it exist. `initPanel` sets
 * each control's tooltip and then copies it onto the label beside it. Callers fill the two combo
 * boxes with `setProjects` and `setPresets`, and later read the user's choices back.
 */
package edu.sellarel.telometer.view.score;

import edu.sellarel.telometer.bean.Preset;
import edu.sellarel.telometer.bean.Project;
import edu.sellarel.telometer.thirdparty.SpringUtilities;
import edu.sellarel.telometer.util.ComboBoxUtil;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.springframework.util.Assert;

public class OptionsPanel {

    private final String[] DEFAULT_ITEMS = { "----NOT INITIALIZED----" };
    /**
     * Shows the single placeholder entry until `setProjects` swaps in a model of real projects.
     */
    private final JComboBox projectComboBox = new JComboBox(DEFAULT_ITEMS);
    private final JTextField tagTextField = new JTextField();
    private final JComboBox presetComboBox = new JComboBox(DEFAULT_ITEMS);
    private final JCheckBox subtractCy3BackgroundCheckbox = new JCheckBox("Subtract CY3 Background", true);
    /**
     * Must stay below the control fields, because `initPanel` adds those controls and they would
     * still be null if this field came first.
     */
    private final JPanel mainPanel = initPanel();

    private static final String subtractCy3BackgroundTt = "Subtracts the CY3 background noise before doing calculations. \n"
						        + "The background noise is the average intensity of the pixels in the CY3 image, that correspond to the circled cell in the DAPI image.";
    
    private JPanel initPanel() {
	// Runs before the loop, because the loop copies each control's tooltip onto its label and
	// would otherwise copy null.
	setToolTips();
	final JPanel formPanel = new JPanel();
	JLabel[] labels = {  new JLabel("Project"),  new JLabel("Scoring Tag"), 
			   new JLabel("Preset"), new JLabel("Option") };
	
	JComponent[] components = { projectComboBox, tagTextField, 
				    presetComboBox, subtractCy3BackgroundCheckbox };
	
	// Labels and components are paired by index, so both arrays need the same length and order,
	// giving rows such as "Preset" beside `presetComboBox`.
	for (int i = 0; i < labels.length; i ++) {
	    formPanel.add(labels[i]);
	    formPanel.add(components[i]);
	    labels[i].setToolTipText(components[i].getToolTipText());
	}
	
	formPanel.setLayout(new SpringLayout());
	// Lays the panel out as a grid of `labels.length` rows (four) by two columns, label on the
	// left and control on the right.
	SpringUtilities.makeCompactGrid(formPanel, labels.length, 2, 2,  40, 40, 40);

	return formPanel;
    }
    
    private void setToolTips() {
	projectComboBox.setToolTipText("Controls which project this scoring will go into");
	tagTextField.setToolTipText("assign a unique name to identify this scoring.  This may be a outside source id, or anything you choose");
	presetComboBox.setToolTipText("Controls options such as minimum and maximum spotSizes.  See Admin area add a new preset");
	subtractCy3BackgroundCheckbox.setToolTipText(subtractCy3BackgroundTt);
    }
    
    public JPanel getPanel() {
	return mainPanel;
    }
    
    public void setPresets(final List<Preset> presets) {
	// Throws `IllegalArgumentException` on a null or empty list before the model is touched, so
	// the combo box keeps its previous items.
	Assert.notEmpty(presets, "there must be at least one preset");
	presetComboBox.setModel(ComboBoxUtil.listToComboBoxModel(presets));
    }
    
    public void setProjects(List<Project> projects) {
	Assert.notEmpty(projects, "there must be at least one project");
	projectComboBox.setModel(ComboBoxUtil.listToComboBoxModel(projects));
    }

    public Project getProject() {
	// Returns whatever the current model reports as selected, cast to `Project`.
	return (Project)projectComboBox.getSelectedItem();
    }
    
    public  Preset getPreset() {
	return (Preset)presetComboBox.getSelectedItem();
    }
    
    public  String getTag() {
	return tagTextField.getText();
    }
    
    public  boolean getSubtractCy3() {
	return subtractCy3BackgroundCheckbox.isSelected();
    }

    public void setTag(String tag) {
	tagTextField.setText(tag);
    }

}
