/*
 * Builds a modal dialog that shows a Named item's id as read-only and its name as editable, titled
 * with the item's class name. The constructor creates and packs the dialog without showing it;
 * display shows it and blocks until it is hidden, and dispose closes it. Ok writes the typed name
 * into the given object and rejects a blank name with a message. Otherwise it hands the same
 * object to the OkListener, which is left to save the item and close the dialog. setOkListener
 * must be called before the user can press Ok, because the listener is called without a null
 * check.
 */
package edu.sellarel.telometer.view.admin;

import edu.sellarel.telometer.interfce.Dialogable;
import edu.sellarel.telometer.interfce.Named;
import edu.sellarel.telometer.interfce.OkListener;
import edu.sellarel.telometer.thirdparty.SpringUtilities;
import edu.sellarel.telometer.util.DialogUtil;
import edu.sellarel.telometer.util.FrameUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

// a generic dialog for creating or editing a named item
public class NamedDialog<T extends Named> implements Dialogable {
	private static final Logger log = LoggerFactory.getLogger(NamedDialog.class);
	
	private OkListener<T> okListener;
	private final JTextField idTextField;
	private final JTextField nameTextField;
	private final JPanel mainPanel;
	private final JButton okButton;
	private final JButton cancelButton;
	private final JDialog dialog;
	/**
	 * The object being edited. Ok changes its name in place, so callers pass a copy when the
	 * original must stay unchanged until saved.
	 */
	private final T named;
	
	public NamedDialog(Component component, T named) {
		Assert.notNull(named, "named is null");
		
		// objects
		this.named = named;
		this.idTextField = new JTextField();
		// This placeholder text is overwritten from named later in the constructor.
		this.nameTextField = new JTextField("myName");
		this.mainPanel = new JPanel(new BorderLayout());
		this.okButton = new JButton("Ok");
		this.cancelButton = new JButton("Cancel");
		
		// behavior
		this.idTextField.setEditable(false);
		this.idTextField.setBackground(Color.LIGHT_GRAY);
		
		// The north panel's caption says Edit or Create depending on whether the item already has
		// an id.
		mainPanel.add(getNorthPanel(named), BorderLayout.NORTH);
		mainPanel.add(getSouthPanel(), BorderLayout.SOUTH);
		mainPanel.add(getFormPanel(), BorderLayout.CENTER);
		
		// Change UI elements to reflect named
		idTextField.setText(named.getId() != null ? "" + named.getId() : "");
		nameTextField.setText(named.getName());
		
		// add behavior
		okButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent actionEvent){
				okayButtonClicked();
			}
		});
		// The dialog's owner is the frame containing component, so this modal dialog blocks input
		// to that frame.
		Frame frame = JOptionPane.getFrameForComponent(component);
		this.dialog = new JDialog(frame, named.getClass().getSimpleName(), true);

		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent actionEvent){
				dialog.dispose();
			}
		});

		// build dialog
		dialog.getContentPane().add(mainPanel);
		dialog.pack();
		// Positioned after pack so that its final size is known when it is placed relative to
		// component.
		FrameUtil.setRelativeLocation(dialog, component);
	}
	
	private void okayButtonClicked() {
		String name = this.nameTextField.getText();

		// The name is set before validation, so after a rejected Ok the object still holds the
		// rejected text.
		named.setName(name);
		
		// if the new named object is valid, send it back
		String namedErrorMessage = getNamedErrorMessage(named);
		if(namedErrorMessage != null) {
			showMessage(namedErrorMessage); // if an error, show message and get out
			return;
		}
		// The dialog stays open here; closing is left to the listener, and AdminPanel, for
		// example, disposes it after a successful save.
		okListener.okayButtonClicked(named);
	}
	
	/** Returns something if invalid, or null if ok */
	private String getNamedErrorMessage(Named named) {
		// A name made only of whitespace counts as empty.
		if(named.getName().trim().equals("")) {
			return "name must have a value";
		}
		return null;
	}
	
	private JPanel getNorthPanel(T named) {
		// An item with an id is being edited, otherwise created; for example, an unsaved item of
		// class Foo gets "Create Foo".
		String labelName = String.format("%s %s", (named.getId() != null ? "Edit" : "Create"), named.getClass().getSimpleName());
		JPanel panel = new JPanel();
		panel.add(new JLabel(labelName));
		return panel;
	}

	private JPanel getSouthPanel() {
		JPanel panel = new JPanel();
		panel.add(okButton);
		panel.add(cancelButton);
		return panel;
	}

	private JPanel getFormPanel() {
		final JPanel formPanel = new JPanel(new SpringLayout());
		JLabel[] labels = {
				new JLabel("ID"),
				new JLabel("Name"),
		};
		JComponent[] components = {
				idTextField,
				nameTextField,
		};
		for(int i = 0; i < labels.length; i++) {
			formPanel.add(labels[i]);
			formPanel.add(components[i]);
		}
		SpringUtilities.makeCompactGrid(formPanel,
				labels.length, 2,   // rows, cols
				2, 20,    	// initX, initY
				20,  15);    // xPad, yPad
		return formPanel;
	}

	private JPanel getMainPanel() {
		return mainPanel;
	}

	public void setOkListener(OkListener okListener) {
		this.okListener = okListener;
	}

	private void showMessage(String message){
		DialogUtil.displayInfoDialog(mainPanel, message);
	}

	@Override
	public void display() {
		this.dialog.setVisible(true);
	}

	@Override
	public void dispose() {
		// Hiding first lets the blocking setVisible(true) call in display return before the
		// window's resources are released.
		this.dialog.setVisible(false);
		this.dialog.dispose();
	}
	
}
