/*
 * Opens an Admin window where the user picks a table type, sees that table's items in a second
 * combo box, and creates, edits or deletes them. It can also delete a scoring by its id. Item
 * lists and all changes go through the AdminService, which setAdminService must supply before
 * display, because display loads the first list through it. Create and edit open a dialog on a
 * copy of the item; the dialog's Ok callback checks the name, then alterNamed saves it, closes the
 * dialog, reloads the list and reselects the item. The dialogable field tracks the open dialog, so
 * a new create or edit closes the previous one.
 */
package edu.sellarel.telometer.view.admin;

import edu.sellarel.telometer.bean.AdminType;
import edu.sellarel.telometer.bean.Preset;
import edu.sellarel.telometer.interfce.Dialogable;
import edu.sellarel.telometer.interfce.Named;
import edu.sellarel.telometer.interfce.OkListener;
import edu.sellarel.telometer.service.api.AdminService;
import edu.sellarel.telometer.thirdparty.SpringUtilities;
import edu.sellarel.telometer.util.ClassUtil;
import edu.sellarel.telometer.util.ComboBoxUtil;
import edu.sellarel.telometer.util.DialogUtil;
import edu.sellarel.telometer.util.DoubleUtil;
import edu.sellarel.telometer.util.FrameUtil;
import edu.sellarel.telometer.util.IconUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdminPanel {
	private static final Logger log = LoggerFactory.getLogger(AdminPanel.class);
	
	private final JFrame frame;
	
	// The Named types that the user can choose
	private JComboBox<AdminType> adminTypeComboBox;
	
	// The instances of the Named type
	private JComboBox<Named> namedComboBox;

	// UI components on this panel
	private final JPanel mainPanel;
	private final JButton editButton;
	private final JButton deleteButton;
	private final JButton createButton;
	private final JButton deleteScoringButton;

	private AdminService adminService;

	// This variable holds the current dialog that is open
	// to allow the user to create or edit an item of this type.
	private Dialogable dialogable;

	
	/**
	 * Builds and sizes the frame without showing it. The item list stays empty until display or a
	 * table change loads it.
	 */
	public AdminPanel() {
		
		// objects
		this.frame = new JFrame("Admin");
		this.adminTypeComboBox = new JComboBox<AdminType>(AdminType.values());
		this.namedComboBox = new JComboBox<Named>();
		this.mainPanel = new JPanel(new BorderLayout());
		this.editButton = new JButton("Edit", IconUtil.getIcon("edit"));
		this.deleteButton = new JButton("Delete", IconUtil.getIcon("remove"));
		this.createButton = new JButton("Create", IconUtil.getIcon("add"));
		this.deleteScoringButton = new JButton("Delete Scoring", IconUtil.getIcon("removeAlt"));

		// behavior
		setToolTips();
		FrameUtil.setInitialLocation(frame);
		
		// Build choice panel
		JPanel choicesPanel = new JPanel(new SpringLayout());
		JLabel[] labels = {
				new JLabel("Table:"),
				new JLabel("Choices:"),
				};
		JComponent[] components = {
				adminTypeComboBox,
				namedComboBox,
		};
		for(int i = 0; i < labels.length; i++) {
			choicesPanel.add(labels[i]);
			choicesPanel.add(components[i]);
			// Each label copies its component's tooltip, so this loop must run after setToolTips.
			labels[i].setToolTipText(components[i].getToolTipText());
		}
		// One row per label and component pair above.
		SpringUtilities.makeCompactGrid(choicesPanel, labels.length, 2, 5, 5, 5, 5);

		// Build action buttons
		JPanel actionPanel = new JPanel(new SpringLayout());
		actionPanel.add(editButton);
		actionPanel.add(deleteButton);
		actionPanel.add(createButton);
		SpringUtilities.makeCompactGrid(actionPanel, 1, 3, 5, 5, 5, 5);
		
		// Build choices and actions panel
		JPanel choicesAndActionsPanel = new JPanel(new BorderLayout());
		choicesAndActionsPanel.add(choicesPanel, BorderLayout.NORTH);
		choicesAndActionsPanel.add(actionPanel, BorderLayout.SOUTH);

		// Build bottom panel
		JPanel deleteScoringPanel = new JPanel();
		deleteScoringPanel.add(deleteScoringButton);
		JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.add(deleteScoringPanel, BorderLayout.WEST);

		// Build main panel
		mainPanel.add(choicesAndActionsPanel, BorderLayout.NORTH);
		mainPanel.add(bottomPanel, BorderLayout.SOUTH);
		
		// Add control behavior
		
		deleteButton.addActionListener(l -> deleteButtonClicked());
		editButton.addActionListener(l -> editButtonClicked());
		createButton.addActionListener(l -> createButtonClicked());
		// Fires whenever the table selection changes and reloads the item list for the chosen
		// type.
		adminTypeComboBox.addActionListener(l -> adminTypeComboBoxChanged());
		
		deleteScoringButton.addActionListener(l -> deleteScoringButtonClicked());

		//
		// Build and display frame
		//
		frame.add(getMainPanel());
		frame.pack();
		int screenWidth = (int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth());
		// Example: on a 1920 pixel wide screen with a 600 pixel preferred width, max(960, 650)
		// gives 960. A form wider than half the screen keeps its own width plus the margin.
		int width = (int) Math.max(screenWidth / 2, frame.getPreferredSize().getWidth() + 50);// half the screen width, or the preferred width plus some margin
		// The height is the preferred height plus 50, with no limit from the screen size.
		int height = (int) frame.getPreferredSize().getHeight() + 50;
		frame.setSize(new Dimension(width, height));
	}
	
	private void setToolTips() {
		adminTypeComboBox.setToolTipText("<HTML>Select the table you want to edit<BR/>Choices will automatically appear below</HTML>");
		namedComboBox.setToolTipText("The choices in the above table");
		createButton.setToolTipText("Add another choice to the table");
		editButton.setToolTipText("Edit the selected choice");
		deleteButton.setToolTipText("Delete the selected choice from the table");
		deleteScoringButton.setToolTipText("Delete a Scoring (and its images)");
	}
	
	/**
	 * Replaces the whole model, which also drops the previous selection.
	 */
	private <T extends Named> void setChoices(List<T> choices) {
		namedComboBox.setModel(ComboBoxUtil.listToComboBoxModel(choices));
	}
	
	private void showMessage(String message) {
		DialogUtil.displayInfoDialog(mainPanel, message);
	}
	
	/**
	 * JComboBox selects the object only if an entry in the current list equals it; otherwise the
	 * selection stays as it is.
	 */
	private <T> void setSelectedChoice(T choice) {
		namedComboBox.setSelectedItem(choice);
	}
	
	private void disposeDialogable() {
		if(dialogable != null) {
			dialogable.dispose();
		}
	}
	
	private void deleteScoringButtonClicked() {
		this.dialogable = new ScoringIdInputDialog(this.deleteScoringButton);
		this.dialogable.setOkListener(new OkListener<Integer>() {
			public void okayButtonClicked(Integer scoringId) {
				log.info("ScoringId selected: {}", scoringId);
				
				try {
					// The dialog stays open after an unknown id or a failed delete, so the user
					// can enter another id. It is disposed only after a successful delete.
					if(!adminService.scoringIdExists(scoringId)) {
						showMessage(String.format("No scoring with Id#%s", scoringId));
						return;
					}
					adminService.deleteScoring(scoringId);
					showMessage(String.format("Scoring#%s deleted", scoringId));
					disposeDialogable();
				} catch(RuntimeException e) {
					log.error("Could not delete scoring: " + e, e);
					showMessage(String.format("Could not delete scoring. Error:%s", e.getMessage()));
				}
			}
		});
		this.dialogable.display();
	}
	
	private void adminTypeComboBoxChanged() {
		AdminType adminType = (AdminType) adminTypeComboBox.getSelectedItem();
		// getClazz gives the item class for the selected table, and the combo box is refilled with
		// all items of that class.
		refreshList(adminType.getClazz());
	}
	
	private void createButtonClicked() {
		// Closes any earlier create or edit dialog before replacing the dialogable reference.
		disposeDialogable();
		final Named namedType;
		AdminType adminType = (AdminType) adminTypeComboBox.getSelectedItem();
		switch(adminType) {
			case PRESET: 
				// A new preset starts with a null id and fixed default sizes. Its despeckle value
				// is passed as a long produced by doubleToLong1000.
				dialogable = new PresetDialog(this.editButton, Preset.builder()
						.id(null)
						.name("myPreset")
						.minSpotSize(10)
						.maxSpotSize(350)
						.rollingBallSize(5)
						.despeckleRatio1000(DoubleUtil.doubleToLong1000(0.5))
						.build(), false);
				break;
			case PROJECT:
			case CELL_TYPE:
			case TISSUE_TYPE:
			case LESION_TYPE:
				// Other types are created by reflection from the table's class and named "my" plus
				// the class's simple name; for example, a class named Foo gets "myFoo".
				namedType = (Named) ClassUtil.newInstance(adminType.getClazz());
				String defaultName = String.format("my%s", namedType.getClass().getSimpleName());
				namedType.setName(defaultName);
				dialogable = new NamedDialog<>(this.editButton, copyObject(namedType));
				break;
			// Any AdminType constant not listed in the cases above ends here.
			default:
				throw new RuntimeException("bad adminType: " + adminType);
		}
		
		dialogable.setOkListener(new OkListener<Named>() {
			public void okayButtonClicked(Named named) {
				// A new item has no id yet, so any existing item of the same class with this name
				// is a conflict.
				if(adminService.idWithName(named.getClass(), named.getName()) != null) {
					showMessage(String.format("Name already exists: '%s'", named.getName()));
					return;
				}
				
				// A blank or whitespace-only name is rejected with a message, and the dialog stays
				// open.
				if(named.getName().trim().equals("")) {
					showMessage("new name is empty");
					return;
				}
				
				alterNamed(named);
			}
		});
		dialogable.display();
	}
	
	private void editButtonClicked() {

		// disposeDialogable runs only after a selection is found. Clicking Edit with nothing
		// chosen shows a message and leaves any open dialog in place.
		Named named = (Named) this.namedComboBox.getSelectedItem();
		if(named == null) {
			showMessage("No item chosen to edit.\nUse 'Create' button to create an item if necessary.");
			return;
		}
		disposeDialogable();
		
		// The table type comes from the item's class, not from the table combo box.
		AdminType adminType = AdminType.clazzToLookupType(named.getClass());
		switch(adminType) {
			case PRESET: 
				// The service's answer on whether other records reference this preset is passed to
				// PresetDialog.
				boolean isReferenced = adminService.isReferenced(named);
				dialogable = new PresetDialog(this.editButton, (Preset) copyObject(named), isReferenced);
				break;
			case PROJECT:
			case CELL_TYPE:
			case TISSUE_TYPE:
			case LESION_TYPE:
				dialogable = new NamedDialog<>(this.editButton, copyObject(named));
				break;
			default:
				throw new RuntimeException("bad adminType: " + adminType);
		}
		dialogable.setOkListener(new OkListener<Named>() {
			public void okayButtonClicked(Named named) {
				String newName = named.getName();
				Long existingId = adminService.idWithName(named.getClass(), newName);
				// Finding the item's own id is allowed, so keeping the same name passes. For
				// example, when editing id 7, a lookup that returns 7 is fine, while a lookup that
				// returns 3 means another item already owns the name.
				if(existingId != null && !existingId.equals(named.getId())) {
					showMessage(String.format("Name already exists: '%s'", newName));
					return;
				}
				
				if(newName.trim().equals("")) {
					showMessage("new name is empty");
					return;
				}
				
				alterNamed(named);
			}
		});
		dialogable.display();
	}
	
	/** Returns a copy of the named instance.
	 * To protect it from in-place changes until committed */
	private Named copyObject(Named named) {
		// For a Preset this new instance goes unused, because the builder makes the copy with all
		// six preset fields.
		Named copy = (Named) ClassUtil.newInstance(named.getClass());
		if(named instanceof Preset) {
			Preset source = (Preset) named;
			return Preset.builder()
				.id(source.getId())
				.name(source.getName())
				.maxSpotSize(source.getMaxSpotSize())
				.minSpotSize(source.getMinSpotSize())
				.despeckleRatio1000(source.getDespeckleRatio1000())
				.rollingBallSize(source.getRollingBallSize())
				.build();
		}
		
		// fallback
		copy.setId(named.getId());
		// For every other type only the id and name are carried over; any other fields keep the
		// values of a freshly created instance.
		copy.setName(named.getName());
		return copy;
	}
	
	private void deleteButtonClicked() {

		Named named = (Named) this.namedComboBox.getSelectedItem();
		if(named == null) {
			this.showMessage("No item selected to delete.\nUse 'Create' button to create an item if necessary.");
			return;
		}
		if(adminService.isReferenced(named)) { // disallow deleting referenced items
			showMessage("Can't delete because it's referenced by other items: " + named);
			return;
		}
		adminService.deleteItem(named);
		// Reloads using the deleted item's class, which matches the table on screen because the
		// item came from that list.
		refreshList(named.getClass());
	}

	private JPanel getMainPanel() {
		return this.mainPanel;
	}
	
	private <T extends Named> void refreshList(Class<T> clazz) {
		List<T> choices = adminService.findAllItems(clazz);
		setChoices(choices);
	}
	
	/**
	 * The order matters. The list is reloaded after saving so it contains the change, and the
	 * selection is set after the reload because setChoices replaces the model.
	 */
	private void alterNamed(Named named) {
		adminService.alterItem(named);
		disposeDialogable();
		refreshList(named.getClass());
		setSelectedChoice(named);
	}
	
	/**
	 * Must be set before display or any button action, since all of them call the service without
	 * a null check.
	 */
	public void setAdminService(AdminService adminService) {
		this.adminService = adminService;
	}
	
	public void display() {
		log.info("Displaying AdminPanel");
		// Loads the items for the initially selected table, because no change event has fired for
		// that selection yet.
		adminTypeComboBoxChanged(); // initialize list
		this.frame.setVisible(true);
	}
}
