/*
 * Builds a modal dialog that asks for one scoring ID to delete and, on OK, passes it as an Integer
 * to the listener set through setOkListener. The constructor lays out a title, a one-row form and
 * the buttons, creates the dialog owned by the component's frame, packs it and places it relative
 * to that component. Text that Integer.parseInt rejects produces a message and keeps the dialog
 * open. Cancel disposes the dialog without calling the listener.
 */
package edu.sellarel.telometer.view.admin;

import edu.sellarel.telometer.interfce.Dialogable;
import edu.sellarel.telometer.interfce.OkListener;
import edu.sellarel.telometer.thirdparty.SpringUtilities;
import edu.sellarel.telometer.util.DialogUtil;
import edu.sellarel.telometer.util.FrameUtil;

import java.awt.BorderLayout;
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

public class ScoringIdInputDialog implements Dialogable {

    private static final Logger log = LoggerFactory.getLogger(ScoringIdInputDialog.class);
    /**
     * Must be set before OK is pressed, because okayButtonClicked calls it directly.
     */
    private OkListener<Integer> okListener;
    private final JTextField idTextField = new JTextField();
    private final JPanel mainPanel = new JPanel(new BorderLayout());
    private final JButton okButton = new JButton("Ok");
    private final JButton cancelButton = new JButton("Cancel");

    private final JDialog dialog;

    public ScoringIdInputDialog(Component component) {
        // Spring's Assert throws IllegalArgumentException with this message when component is
        // null, before any widget is built.
        Assert.notNull(component, "component is null");
        this.idTextField.setEditable(true);
        // Set before getFormPanel, whose label copies the field's tooltip.
        this.idTextField.setToolTipText("The id of the scoring to delete  (can be found in ScoringId in the Export page)");
        this.mainPanel.add(getNorthPanel(), BorderLayout.NORTH);
        this.mainPanel.add(getSouthPanel(), BorderLayout.SOUTH);
        this.mainPanel.add(getFormPanel(), BorderLayout.CENTER);
        this.okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                okayButtonClicked();
            }
        });

        final Frame frame = JOptionPane.getFrameForComponent(component);
        this.dialog = new JDialog(frame, "Delete Scoring", true);
        this.cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                dialog.dispose();
            }
        });
        this.dialog.getContentPane().add(mainPanel);
        this.dialog.pack();
        // Runs after pack, so the dialog already has its final size when FrameUtil positions it.
        FrameUtil.setRelativeLocation(dialog, component);
    }

    private void okayButtonClicked() {
        final String id = idTextField.getText();
        final String idErrorMessage = getIdErrorMessage(id);
        if(idErrorMessage != null) {
            showMessage(idErrorMessage);
            return;
        }
        // Parsing again is needed because getIdErrorMessage only reports success. For example "12"
        // reaches the listener as 12, while " 12" or "abc" shows "id must be a number".
        okListener.okayButtonClicked(Integer.parseInt(id));
    }

    /**
     * Returns null when the text parses as an int, including negatives such as "-3"; empty text or
     * values beyond the int range return the error.
     */
    private String getIdErrorMessage(String id) {
        try {
            Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return "id must be a number";
        }
        return null;
    }

    private JPanel getNorthPanel() {
        final String labelName = "Delete Scoring";
        final JPanel panel = new JPanel();
        panel.add(new JLabel(labelName));
        return panel;
    }

    private JPanel getSouthPanel() {
        final JPanel panel = new JPanel();
        panel.add(this.okButton);
        panel.add(this.cancelButton);
        return panel;
    }

    private JPanel getFormPanel() {
        final JPanel formPanel = new JPanel(new SpringLayout());
        JLabel[] labels = {new JLabel("ScoringId")};
        JComponent[] components = {idTextField};
        for(int i=0; i<labels.length; i++) {
            formPanel.add(labels[i]);
            formPanel.add(components[i]);
            labels[i].setToolTipText(components[i].getToolTipText());
        }
        // One row of label and field in two columns, using the same offsets and padding as
        // PresetDialog.
        SpringUtilities.makeCompactGrid(formPanel, labels.length, 2, 2, 20, 20, 15);
        return formPanel;
    }

    private JPanel getMainPanel() {
        return this.mainPanel;
    }

    @Override
    public void setOkListener(OkListener okListener) {
        this.okListener = okListener;
    }

    private void showMessage( String message) {
        DialogUtil.displayInfoDialog(mainPanel, message);
    }

    @Override
    public void display() {
        // Blocks until the dialog closes, since it is modal.
        dialog.setVisible(true);
    }

    @Override
    public void dispose() {
        // Hides the dialog before releasing its resources, which also lets a blocked display call
        // return.
        this.dialog.setVisible(false);
        this.dialog.dispose();
    }
}
