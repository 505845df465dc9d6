/*
 * Builds the application's main window: a frame holding a single-column grid of six buttons, all
 * sharing one action listener that opens a dialog or panel, starts scoring, or exits. Services and
 * the score controller are supplied through setters after construction, and each setter passes its
 * value on to the child panels that use it. The score controller is given a result listener that
 * hands a chosen scoring to the table or tree panel and then displays that panel. Call display to
 * show the frame.
 */
package edu.sellarel.telometer.view.start;

import edu.sellarel.telometer.bean.Scoring;
import edu.sellarel.telometer.controller.ScoreController;
import edu.sellarel.telometer.interfce.ResultListener;
import edu.sellarel.telometer.service.api.AdminService;
import edu.sellarel.telometer.service.api.TableService;
import edu.sellarel.telometer.service.api.TreeService;
import edu.sellarel.telometer.thirdparty.SpringUtilities;
import edu.sellarel.telometer.util.IconUtil;
import edu.sellarel.telometer.util.api.ImageDirUtil;
import edu.sellarel.telometer.view.about.AboutDialog;
import edu.sellarel.telometer.view.admin.AdminPanel;
import edu.sellarel.telometer.view.query.table.TablesPanel;
import edu.sellarel.telometer.view.query.tree.TreePanel;

import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.WindowConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeneralPanel {

    private static final Logger log = LoggerFactory.getLogger(GeneralPanel.class);

    /**
     * icon is static so these field initializers can call it; they run before the constructor
     * body.
     */
    private final JButton scoreButton = new JButton("Score", icon("score"));
    private final JButton exportButton = new JButton("Export", icon("table"));
    private final JButton treeButton = new JButton("View", icon("tree"));
    private final JButton adminButton = new JButton("Admin", icon("settings"));
    private final JButton aboutButton = new JButton("About", icon("info"));
    private final JButton exitButton = new JButton("Exit", icon("exit"));

    private final JPanel mainPanel = new JPanel(new SpringLayout());

    private final JFrame frame = new JFrame("Telometer");
    private final AboutDialog aboutDialog = new AboutDialog();

    private final AdminPanel adminPanel = new AdminPanel();
    private final TreePanel treePanel = new TreePanel();
    private final TablesPanel tablesPanel = new TablesPanel();

    /**
     * Each callback sets the scoring on the target panel before calling display, so the panel
     * opens already holding that scoring.
     */
    private ResultListener resultListener = new ResultListener() {

        @Override
        public void scoringSelectedForTable(final Scoring scoring) {
            tablesPanel.setScoring(scoring);
            tablesPanel.display();
        }

        @Override
        public void scoringSelectedForTree(final Scoring scoring) {
            treePanel.getTreeOnlyPanel().setScoring(scoring);
            treePanel.display();
        }

    };

    /**
     * Stays null until setScoreController is called, and buttonClicked uses it with no check, so
     * it must be set before the Score button is pressed.
     */
    private ScoreController scoreController;

    public GeneralPanel() {
        setToolTips();

        // A single listener serves all six buttons; buttonClicked tells them apart by the identity
        // of the event source.
        final ActionListener actionListener = a -> buttonClicked(a.getSource());

        // The order here is the top-to-bottom order of the grid.
        final JButton[] buttons = {
            this.scoreButton, this.exportButton, this.treeButton,
            this.adminButton, this.aboutButton, this.exitButton
        };
        // makeGrid lays out the components already in the panel, so every button must be added
        // before it is called.
        Arrays.stream(buttons).forEach(b -> this.mainPanel.add(b));
        Arrays.stream(buttons).forEach(b -> b.addActionListener(actionListener));

        // One row per button in one column, with 5 pixels of initial offset and 5 pixels of padding
        // between cells.
        SpringUtilities.makeGrid(this.mainPanel, buttons.length, 1, 5, 5, 5, 5);

        this.frame.getContentPane().add(this.mainPanel);
        // Packing after the content pane is filled sizes the frame to the grid's preferred size.
        this.frame.pack();
        // Closing the window ends the JVM just as Exit does, but it bypasses exit(), so no log
        // line is written.
        this.frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    }

    private void setToolTips() {
        this.scoreButton.setToolTipText("Start scoring!");
        this.exportButton.setToolTipText("Export results from a scoring to a text field / view the results in tables");
        this.treeButton.setToolTipText("View Results from scoring in a tree-like format / Also view images in scoring");
        this.adminButton.setToolTipText("Add/Edit/Remove values from Presets, Projects, and TissueTypes/LesionTypes/CellTypes");
        this.aboutButton.setToolTipText("Displays the version number, data directory, and license info");
        this.exitButton.setToolTipText("Close down the app");
    }

    /**
     * Matching uses reference equality against the button fields. A source that is not one of them
     * throws, so any button added to the grid also needs a branch here.
     */
    private void buttonClicked(final Object source) {
        if (source == this.aboutButton) {
            this.aboutDialog.showDialog(this.frame);
        }
        else if (source == this.treeButton) {
            this.treePanel.display();
        }
        else if (source == this.exportButton) {
            this.tablesPanel.display();
        }
        else if (source == this.scoreButton) {
            this.scoreController.begin();
        }
        else if (source == this.adminButton) {
            this.adminPanel.display();
        }
        else if (source == this.exitButton) {
            exit();
        }
        else {
            throw new RuntimeException("bad source: " + source);
        }
    }

    private void exit() {
        log.info("exiting...");
        // Ends the whole JVM with status 0, closing every open panel and dialog along with this
        // frame.
        System.exit(0);
    }

    public void display() {
        this.frame.setVisible(true);
    }

    private static ImageIcon icon(final String name) {
        return IconUtil.getIcon(name);
    }

    /**
     * Attaches the listener here, so a controller replaced by a later call also gets the same
     * listener.
     */
    public void setScoreController(final ScoreController scoreController) {
        this.scoreController = scoreController;
        this.scoreController.setResultListener(this.resultListener);
    }

    /**
     * The tree's node info panel and the about dialog receive the same ImageDirUtil instance.
     */
    public void setImageDirUtil(final ImageDirUtil imageDirUtil) {
        this.treePanel.getNodeInfoPanel().setImageDirUtil(imageDirUtil);
        this.aboutDialog.setImageDirUtil(imageDirUtil);
    }

    public void setTreeService(final TreeService treeService) {
        // Only the tree-only part of the tree panel receives the service. The node info panel gets
        // the image directory helper instead.
        this.treePanel.getTreeOnlyPanel().setTreeService(treeService);
    }

    public void setTableService(final TableService tableService) {
        this.tablesPanel.setTableService(tableService);
    }

    public void setAdminService(final AdminService adminService) {
        this.adminPanel.setAdminService(adminService);
    }

}
