/*
 * Builds a modal Swing form for creating or editing an image-analysis preset. The form has an ID,
 * a name, spot-size bounds, a rolling ball size and a despeckle ratio. The constructor fills the
 * controls from a given Preset, and when that preset is referenced by a scoring it disables every
 * spinner so only the name stays editable. On OK, okayButtonClicked reads the controls, parses and
 * cross-checks them, builds a new Preset and passes it to the listener set through setOkListener;
 * the first failed check shows a message and leaves the dialog open. Cancel disposes the dialog
 * without calling the listener.
 */
package edu.sellarel.telometer.view.admin;

import edu.sellarel.telometer.bean.Preset;
import edu.sellarel.telometer.interfce.Dialogable;
import edu.sellarel.telometer.interfce.OkListener;
import edu.sellarel.telometer.thirdparty.SpringUtilities;
import edu.sellarel.telometer.util.DialogUtil;
import edu.sellarel.telometer.util.DoubleUtil;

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
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

public class PresetDialog implements Dialogable {

    /**
     * Spot-size limits are inclusive and are shared by both spot spinners' models and by
     * getPresetErrorMessage.
     */
    private static final int SPOT_SIZE_MINIMUM = 0;
    private static final int SPOT_SIZE_MAXIMUM = 99999;
    private static final int ROLLING_BALL_SIZE_MINIMUM = 1;
    private static final int ROLLING_BALL_SIZE_MAXIMUM = 999;

    /**
     * Inclusive despeckle ratio range; the spinner steps by 0.01 inside it, and
     * isDespeckleRatioBad rejects anything outside it.
     */
    private static final double MIN_DESPECKLE_RATIO = 0.001;
    private static final double MAX_DESPECKLE_RATIO = 1D;

    /**
     * Receives the validated Preset; it must be set before OK is pressed, since okayButtonClicked
     * calls it without a null check.
     */
    private OkListener<Preset> okListener;
    private final JTextField idTextField = new JTextField();
    private final JTextField nameTextField = new JTextField("myPreset");
    /**
     * These defaults are overwritten in the constructor by the values of the preset passed in.
     */
    private final JSpinner minSpotSizeSpinner = new JSpinner(new SpinnerNumberModel(10, SPOT_SIZE_MINIMUM, SPOT_SIZE_MAXIMUM, 1));
    private final JSpinner maxSpotSizeSpinner = new JSpinner(new SpinnerNumberModel(350, SPOT_SIZE_MINIMUM, SPOT_SIZE_MAXIMUM, 1));
    private final JSpinner rollingBallSizeSpinner = new JSpinner(new SpinnerNumberModel(5, ROLLING_BALL_SIZE_MINIMUM, ROLLING_BALL_SIZE_MAXIMUM, 1));
    private final JSpinner despeckleRatioSpinner = new JSpinner(new SpinnerNumberModel(0.5, MIN_DESPECKLE_RATIO, MAX_DESPECKLE_RATIO, 0.01));

    private final JPanel mainPanel = new JPanel(new BorderLayout());
    private final JButton okButton = new JButton("Ok");
    private final JButton cancelButton = new JButton("Cancel");

    private final JDialog dialog;

    public PresetDialog(Component component, Preset preset, boolean isReferenced) {
        // Tooltips must be set before getFormPanel runs, because that method copies each
        // component's tooltip onto its label.
        setToolTips();
        this.idTextField.setEditable(false);
        if(isReferenced) {//only the name of a preset referenced by a scoring can be changed
            this.minSpotSizeSpinner.setEnabled(false);
            this.maxSpotSizeSpinner.setEnabled(false);
            this.rollingBallSizeSpinner.setEnabled(false);
            this.despeckleRatioSpinner.setEnabled(false);
        }
        this.idTextField.setBackground(Color.LIGHT_GRAY);//clue that this is not editable
        this.mainPanel.add(getNorthPanel(preset), BorderLayout.NORTH);
        this.mainPanel.add(getSouthPanel(isReferenced), BorderLayout.SOUTH);
        this.mainPanel.add(getFormPanel(), BorderLayout.CENTER);
        this.idTextField.setText(preset.getId() != null ? ""+preset.getId() : "");
        this.nameTextField.setText(preset.getName());
        // SpinnerNumberModel.setValue does not enforce the model's minimum and maximum, so
        // out-of-range stored values show as they are and are caught later by
        // getPresetErrorMessage.
        this.minSpotSizeSpinner.setValue(preset.getMinSpotSize());
        this.maxSpotSizeSpinner.setValue(preset.getMaxSpotSize());
        this.rollingBallSizeSpinner.setValue(preset.getRollingBallSize());
        this.despeckleRatioSpinner.setValue(DoubleUtil.long1000ToDouble(preset.getDespeckleRatio1000()));
        this.okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                okayButtonClicked();
            }
        });

        // The dialog is modal and owned by the frame containing the given component, so display
        // blocks input to that frame until it closes.
        final Frame frame = JOptionPane.getFrameForComponent(component);
        this.dialog = new JDialog(frame, "Preset", true);
        this.cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                dialog.dispose();
            }
        });
        this.dialog.getContentPane().add(mainPanel);
        this.dialog.pack();
    }

    private void setToolTips() {
        this.idTextField.setToolTipText("the internal id assigned in the database (not editable)");
        this.nameTextField.setToolTipText("the name displayed on the scoring options page");
        rollingBallSizeSpinner.setToolTipText("Set the size of the 'rolling ball background subtractor' See: https://imagej.net/Rolling_Ball_Background_Subtraction");
        final String despeckle = "<HTML>A despeckle filter is run after immediately after the thresholding operation and will  <BR/>" +
                "clean up most of the leftover noise on the binary image.  <BR/>" +
                "It replaces each pixel with the median value in its 3\u2005\u00d7\u20053 neighborhood.  <BR/>" +
                "This ratio controls the percentage of 3 x 3 pixels on the binary image that must be 'white' <BR/>" +
                "in order to call the median pixel white.  Otherwise the median pixel is set as black. </HTML>";
        despeckleRatioSpinner.setToolTipText(despeckle);
        maxSpotSizeSpinner.setToolTipText("any particles with pixel-area higher than this number will be excluded");
        minSpotSizeSpinner.setToolTipText("any particles with pixel-area lower than this number will be excluded");
    }

    private void okayButtonClicked() {
        // All values are read as text, with spinner values turned into strings by toString: an
        // Integer 10 gives "10" and a Double 0.5 gives "0.5". Each string is then checked by
        // isInteger or isFloat before it is parsed.
        final String id = idTextField.getText();
        final String name = nameTextField.getText();
        final String despeckleRatio = despeckleRatioSpinner.getValue().toString();
        final String minSpotSize = minSpotSizeSpinner.getValue().toString();
        final String maxSpotSize = maxSpotSizeSpinner.getValue().toString();
        final String rollingBallSize = rollingBallSizeSpinner.getValue().toString();
        if (!isInteger(minSpotSize)) {
            showMessage( "minSpotSize must be an int");
            return;
        }
        if (!isInteger(maxSpotSize)) {
            showMessage("maxSpotSize must be an int" );
            return;
        }
        if (!isInteger(rollingBallSize)) {
            showMessage("rollingBallSize must be an int");
            return;
        }
        if (!isFloat(despeckleRatio)) {
            showMessage("despeckleRatio must be a float");
            return;
        }

        final int minSpot = Integer.parseInt(minSpotSize);
        final int maxSpot = Integer.parseInt(maxSpotSize);
        // Equal bounds pass; for example min 350 and max 350 is accepted, while min 400 and max
        // 350 stops here.
        if(minSpot > maxSpot) {
            showMessage("minSpot can't be larger than maxSpot");
            return;
        }
        // An empty or non-integer ID field yields a null id, which marks the preset as new; "42"
        // becomes 42L. The ratio is stored as the long returned by DoubleUtil.doubleToLong1000.
        final Preset preset = Preset.builder()
                .id(isInteger(id) ? Long.parseLong(id) : null)
                .name(name)
                .minSpotSize(minSpot)
                .maxSpotSize(maxSpot)
                .rollingBallSize(Integer.parseInt(rollingBallSize))
                .despeckleRatio1000(DoubleUtil.doubleToLong1000(Double.parseDouble(despeckleRatio)))
                .build();
        // Checks run on the built Preset rather than on the raw controls, so the despeckle ratio
        // is validated after its round trip through the long encoding.
        final String presetErrorMessage = getPresetErrorMessage(preset);
        if(presetErrorMessage != null) {
            showMessage(presetErrorMessage);
            return;
        }
        // The dialog is not closed here; closing after a successful OK is left to the listener or
        // to a call to dispose.
        okListener.okayButtonClicked(preset);
    }

    /**
     * Returns the message for the first failing rule, in the order name, min spot, max spot,
     * rolling ball, despeckle, or null when all pass. A name of only spaces counts as empty.
     */
    private String getPresetErrorMessage(Preset preset) {
        if(preset.getName().trim().equals("")) {
            return "name must have a value";
        }
        if(preset.getMinSpotSize() < PresetDialog.SPOT_SIZE_MINIMUM || preset.getMinSpotSize() > PresetDialog.SPOT_SIZE_MAXIMUM) {
            return String.format("minSpotSize must be between %s and %s and was '%s'",
                    PresetDialog.SPOT_SIZE_MINIMUM, PresetDialog.SPOT_SIZE_MAXIMUM, preset.getMinSpotSize());
        }
        if(preset.getMaxSpotSize() < PresetDialog.SPOT_SIZE_MINIMUM || preset.getMaxSpotSize() > PresetDialog.SPOT_SIZE_MAXIMUM) {
            return String.format("maxSpotSize must be between %s and %s and was '%s'",
                    PresetDialog.SPOT_SIZE_MINIMUM, PresetDialog.SPOT_SIZE_MAXIMUM, preset.getMaxSpotSize());
        }
        if(preset.getRollingBallSize() < PresetDialog.ROLLING_BALL_SIZE_MINIMUM || preset.getRollingBallSize() > PresetDialog.ROLLING_BALL_SIZE_MAXIMUM) {
            return String.format("rollingBallSize must be between %s and %s and was '%s'",
                    PresetDialog.ROLLING_BALL_SIZE_MINIMUM, PresetDialog.ROLLING_BALL_SIZE_MAXIMUM, preset.getRollingBallSize());
        }
        final double despeckleRatio = DoubleUtil.long1000ToDouble(preset.getDespeckleRatio1000());
        if(isDespeckleRatioBad(despeckleRatio)) {
            return getDespeckleErrorMessage(despeckleRatio);
        }
        return null;
    }

    /**
     * Bounds are inclusive: 0.001 and 1.0 are accepted, while 0.0 or 1.5 are rejected. Public and
     * static so the check and its message can be used without a dialog instance.
     */
    public static boolean isDespeckleRatioBad(double despeckleRatio) {
        return despeckleRatio < PresetDialog.MIN_DESPECKLE_RATIO || despeckleRatio > PresetDialog.MAX_DESPECKLE_RATIO;
    }

    public static String getDespeckleErrorMessage(double despeckleRatio) {
        return String.format("despeckleRatio must be between %s and %s and was '%s'",
                PresetDialog.MIN_DESPECKLE_RATIO, PresetDialog.MAX_DESPECKLE_RATIO, despeckleRatio);
    }

    private JPanel getNorthPanel(Preset preset) {
        final JPanel panel = new JPanel();
        // A null id means the preset has not been saved, giving the title "Create Preset";
        // otherwise the title is "Edit Preset".
        final String text = String.format("%s Preset", preset.getId() == null ? "Create" : "Edit");
        panel.add(new JLabel(text));
        return panel;
    }

    private JPanel getSouthPanel(boolean isReferenced) {
        // Holds the note about referenced presets, added only when isReferenced is true; the OK
        // and Cancel buttons sit below it.
        final JPanel northPanel = new JPanel();
        if(isReferenced) {
            northPanel.add(new JLabel("<HTML><SMALL><I>* If a preset has been using by a scoring, only its name can be changed</I></SMALL></HTML>"));
        }
        final JPanel southPanel = new JPanel();
        southPanel.add(this.okButton);
        southPanel.add(this.cancelButton);
        final JPanel panel = new JPanel(new BorderLayout());
        panel.add(northPanel, BorderLayout.NORTH);
        panel.add(southPanel, BorderLayout.SOUTH);
        return panel;
    }

    private JPanel getFormPanel() {
        final JPanel formPanel = new JPanel(new SpringLayout());
        // Labels and components are parallel arrays and must keep the same length and order, since
        // pair i is added as one row.
        JLabel[] labels = {new JLabel("ID"), new JLabel("Name"), new JLabel("Minimum Spot Size"),
                new JLabel("Maximum Spot Size"), new JLabel("Rolling Ball Size"), new JLabel("Despeckle Ratio")};
        JComponent[] components = {idTextField, nameTextField, minSpotSizeSpinner, maxSpotSizeSpinner, rollingBallSizeSpinner, despeckleRatioSpinner};
        for(int i=0; i<labels.length; i++) {
            formPanel.add(labels[i]);
            formPanel.add(components[i]);
            labels[i].setToolTipText(components[i].getToolTipText());
        }
        // Lays the pairs out as labels.length rows by 2 columns; the last four arguments set the
        // grid's starting offset and the padding between cells.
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

    /**
     * Shows an informational dialog over mainPanel; callers return right after it, so validation
     * stops at the first message.
     */
    private void showMessage( String message) {
        DialogUtil.displayInfoDialog(mainPanel, message);
    }

    /**
     * Accepts what Integer.parseInt accepts: "-5" passes, while "", "1.0" and values beyond the
     * int range fail.
     */
    private static boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Uses Double.parseDouble, so forms such as "1e-3" also count as valid.
     */
    private static boolean isFloat(String dbl) {
        try {
            Double.parseDouble(dbl);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public void display() {
        // Because the dialog is modal, this call blocks until the dialog is hidden or disposed.
        dialog.setVisible(true);
    }

    @Override
    public void dispose() {
        dialog.dispose();
    }
}
