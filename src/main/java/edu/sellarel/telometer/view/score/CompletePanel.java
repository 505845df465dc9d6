/*
 * Offers two stacked buttons, Export and View, and passes their clicks to the ScorePanelListener
 * as table and tree viewing requests.
 */
package edu.sellarel.telometer.view.score;

import edu.sellarel.telometer.interfce.ScorePanelListener;
import edu.sellarel.telometer.thirdparty.SpringUtilities;
import edu.sellarel.telometer.util.IconUtil;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class CompletePanel {

    private final JButton exportButton = new JButton("Export", IconUtil.getIcon("table"));
    private final JButton treeButton = new JButton("View", IconUtil.getIcon("tree"));

    private final JPanel mainPanel = new JPanel(new SpringLayout());

    private ScorePanelListener scorePanelListener;

    public CompletePanel() {

        JComponent[] components = new JComponent[]{
                exportButton,
                treeButton,
        };

        for (Component component : components) {
            mainPanel.add(component);
        }
        // SpringUtilities parameters: 2 rows, 1 column, initial offset x 2 and y 40, and padding
        // of 40 pixels between cells.
        SpringUtilities.makeCompactGrid(mainPanel, components.length, 1, 2, 40, 40, 40);

        // The lambdas read the listener field at click time, so setScorePanelListener must be
        // called before either button is clicked.
        exportButton.addActionListener(event -> scorePanelListener.viewResultsInTableClicked());
        treeButton.addActionListener(event -> scorePanelListener.viewResultsInTreeClicked());
    }


    public JPanel getPanel() {
        return mainPanel;
    }

    public void setScorePanelListener(ScorePanelListener scorePanelListener) {
        this.scorePanelListener = scorePanelListener;
    }
}
