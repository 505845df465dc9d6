/*
 * Builds a two-sided form for recording nuclei. The left side collects a new entry's name, tissue,
 * lesion and cell type, cell count and notes, and the right side lists existing entries. The Add
 * and Remove buttons only build or look up a NucleusEntry and hand it to the ScorePanelListener.
 * The list changes only when addNucleusEntry, removeNucleusEntryByName or clear is called, so the
 * listener is expected to call these back. The combo boxes hold ComboBoxUtil.DEFAULT_ITEMS until
 * the set...Types methods replace their models with the typed lists that getNewNucleusEntry casts
 * from.
 */
package edu.sellarel.telometer.view.score;

import edu.sellarel.telometer.bean.CellType;
import edu.sellarel.telometer.bean.LesionType;
import edu.sellarel.telometer.bean.NucleusEntry;
import edu.sellarel.telometer.bean.TissueType;
import edu.sellarel.telometer.interfce.ScorePanelListener;
import edu.sellarel.telometer.thirdparty.SpringUtilities;
import edu.sellarel.telometer.util.ComboBoxUtil;
import edu.sellarel.telometer.util.IconUtil;
import edu.sellarel.telometer.util.IntDocumentFilter;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.PlainDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NucleiiPanel {

    private static final Logger log = LoggerFactory.getLogger(NucleiiPanel.class);

    private final JComboBox tissueTypeComboBox = new JComboBox<>(ComboBoxUtil.DEFAULT_ITEMS);
    private final JComboBox lesionTypeComboBox = new JComboBox<>(ComboBoxUtil.DEFAULT_ITEMS);
    private final JComboBox cellTypeComboBox = new JComboBox<>(ComboBoxUtil.DEFAULT_ITEMS);
    private final JTextField nameTextField = new JTextField();
    private final JTextField cellCountTextField = new JTextField();
    private final JTextField notesTextField = new JTextField();
    private final JButton addButton = new JButton("Add Nucleus", IconUtil.getIcon("add"));
    private final JButton removeButton = new JButton("Remove Nucleus", IconUtil.getIcon("remove"));

    private ScorePanelListener scorePanelListener;

    private final DefaultListModel<NucleusEntry> existingNucleusListModel = new DefaultListModel<>();

    private final JList nucleusJlist = new JList<>(existingNucleusListModel);

    private final JPanel mainPanel = new JPanel(new BorderLayout());

    private boolean isInitted = false;

    public NucleiiPanel() {
        initGuiIfNecessary();
    }


    private void initGuiIfNecessary(){
        if(isInitted){
            return;
        }

        // A JTextField's default document is a PlainDocument. Every edit of the count field passes
        // through this filter, and getCellCount still checks the text on its own.
        PlainDocument doc = (PlainDocument) cellCountTextField.getDocument();
        doc.setDocumentFilter(new IntDocumentFilter());


        mainPanel.add(BorderLayout.WEST, initNewPanel());
        mainPanel.add(BorderLayout.EAST, initExistingPanel());

        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                fireAddNucleusButtonClicked();
            }
        });
        removeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                fireRemoveNucleusButtonClicked();
            }
        });

        addButton.setToolTipText("<HTML>Add the nucleus and ROI (region of interest) " +
                "<BR/>Note: When outlining the nucleii, draw the outline closely to the DAPI stained nuclear " +
                "<BR/>outline, avoiding dark pixels outside of the nucleus as much as possible.</HTML>");
        removeButton.setToolTipText("remove the nucleus and ROI (region of interest)");
    }

    /**
     * The selected entry, or null when nothing is selected, is passed to the listener. Afterwards
     * the last remaining entry is selected, which keeps Remove enabled through the list's
     * selection listener. For example, if four entries drop to three, index 2 is selected.
     */
    private void fireRemoveNucleusButtonClicked() {
        NucleusEntry nucleusEntry = getExistingNucleusEntry();
        scorePanelListener.removeNucleusButtonClicked(nucleusEntry);
        if(existingNucleusListModel.getSize() > 0) {
            nucleusJlist.setSelectedIndex(existingNucleusListModel.getSize() - 1);
        }
    }

    public void fireAddNucleusButtonClicked() {
        NucleusEntry nucleusEntry = getNewNucleusEntry();
        scorePanelListener.addNucleusButtonClicked(nucleusEntry);
    }

    private NucleusEntry getExistingNucleusEntry() {
        int selectedIndex = nucleusJlist.getSelectedIndex();
        if(selectedIndex == -1){
            return null;
        }
        return existingNucleusListModel.getElementAt(selectedIndex);
    }

    /**
     * Reads the form as it stands. The fields are not cleared after an add.
     */
    private NucleusEntry getNewNucleusEntry() {
        return NucleusEntry.builder()
                .name(nameTextField.getText())
                .cellType((CellType) cellTypeComboBox.getSelectedItem())
                .lesionType((LesionType) lesionTypeComboBox.getSelectedItem())
                .tissueType((TissueType) tissueTypeComboBox.getSelectedItem())
                .notes(notesTextField.getText())
                .cellCount(getCellCount())
                .build();
    }


    /**
     * A null cell count becomes empty text. Null types leave the combo box's current selection
     * unchanged.
     */
    private void setNucleusEntry(NucleusEntry nucleusEntry){
        nameTextField.setText(nucleusEntry.getName());
        cellCountTextField.setText(nucleusEntry.getCellCount() != null ? "" + nucleusEntry.getCellCount() : "");
        notesTextField.setText(nucleusEntry.getNotes());


        setComboBoxItem(lesionTypeComboBox, nucleusEntry.getLesionType());
        setComboBoxItem(tissueTypeComboBox, nucleusEntry.getTissueType());
        setComboBoxItem(cellTypeComboBox, nucleusEntry.getCellType());
    }
    private static void setComboBoxItem(JComboBox comboBox, Object object){
        if(object == null){
            return;
        }
        comboBox.setSelectedItem(object);
    }


    /**
     * "12" gives 12, while "" or "1a" gives null. A digit string past the int range, such as
     * "99999999999", matches the pattern, and parseInt then throws NumberFormatException.
     */
    private Integer getCellCount(){
        String cellCount = cellCountTextField.getText();
        return cellCount.matches("\\d+") ? Integer.parseInt(cellCount) : null;
    }




    private JPanel initNewPanel() {
        JPanel formPanel = new JPanel();

        JLabel[] labels = new JLabel[]{
                new JLabel("Name"),
                new JLabel("Tissue Type"),
                new JLabel("Lesion Type"),
                new JLabel("Cell Type"),
                new JLabel("Cell Count"),
                new JLabel("Notes")
        };
        JComponent[] components = new JComponent[]{
                nameTextField,
                tissueTypeComboBox,
                lesionTypeComboBox,
                cellTypeComboBox,
                cellCountTextField,
                notesTextField
        };

        // Labels and fields are paired by index and added alternately, so each two-column grid row
        // reads label, then field. Both arrays must have the same length.
        for (int i = 0; i < labels.length; i++) {
            JLabel label = labels[i];
            formPanel.add(label);

            JComponent component = components[i];
            formPanel.add(component);
        }
        formPanel.setLayout(new SpringLayout());
        // The grid needs exactly rows times columns children: 6 labels and 6 fields make 12. The
        // offsets and padding are 6 pixels.
        SpringUtilities.makeCompactGrid(formPanel, labels.length, 2, 6, 6, 6, 6);


        JPanel southPanel = new JPanel();
        southPanel.add(addButton);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(formPanel, BorderLayout.CENTER);
        panel.add(southPanel, BorderLayout.SOUTH);
        return panel;
    }


    private JPanel initExistingPanel() {
        // Stays disabled until an entry is selected.
        removeButton.setEnabled(false);


        JPanel northPanel = new JPanel(new BorderLayout());
        northPanel.add(new JLabel("Nucleii:"));

        nucleusJlist.setVisibleRowCount(10);
        nucleusJlist.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent listSelectionEvent) {

                int selectedIndex = nucleusJlist.getSelectedIndex();
                // getSelectedIndex is -1 when the selection is cleared, including after the list
                // becomes empty.
                removeButton.setEnabled(selectedIndex != -1);
            }
        });

        JScrollPane scrollPane = new JScrollPane(nucleusJlist);



        JPanel southPanel = new JPanel();
        southPanel.add(removeButton);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(northPanel, BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);
        panel.add(southPanel, BorderLayout.SOUTH);
        return panel;
    }


    public void setScorePanelListener(ScorePanelListener scorePanelListener) {
        this.scorePanelListener = scorePanelListener;
    }

    /**
     * Appends to the end of the list, and duplicate entries are allowed.
     */
    public void addNucleusEntry(NucleusEntry nucleusEntry){
        existingNucleusListModel.addElement(nucleusEntry);
    }
    /**
     * Removes only the first entry whose name equals the given name. An unknown name changes
     * nothing.
     */
    public void removeNucleusEntryByName(String name) {
        int index = getIndexOfName(name);
        if(index == -1){
            // already gone
            return;
        }
        existingNucleusListModel.removeElementAt(index);
    }

    private int getIndexOfName(String name){
        for(int i = 0; i < existingNucleusListModel.getSize(); i++){
            if(existingNucleusListModel.getElementAt(i).getName().equals(name)){
                return i;
            }
        }
        return -1;
    }


    public void setTissueTypes(List<TissueType> tissueTypes) {
        // The new model replaces the default items. Entries built after this call take their
        // tissue type from these items.
        tissueTypeComboBox.setModel(ComboBoxUtil.listToComboBoxModel(tissueTypes));
    }
    public void setCellTypes(List<CellType> cellTypes) {
        cellTypeComboBox.setModel(ComboBoxUtil.listToComboBoxModel(cellTypes));
    }
    public void setLesionTypes(List<LesionType> lesionTypes) {
        lesionTypeComboBox.setModel(ComboBoxUtil.listToComboBoxModel(lesionTypes));
    }

    public JPanel getPanel() {
        return mainPanel;
    }

    public void clear() {
        // Empties only the list. The form fields keep their text.
        existingNucleusListModel.clear();
    }

    public void setName(String name) {
        // Sets only the Name field of the new-entry form.
        nameTextField.setText(name);
    }
}
