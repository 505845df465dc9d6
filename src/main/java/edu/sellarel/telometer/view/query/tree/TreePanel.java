/*
 * Puts the tree panel on the left and a NodeInfoPanel on the right of a split pane inside one
 * frame, and shows whatever object is selected in the tree in the info panel. The constructor
 * builds and wires everything. display only makes the frame visible. The TreeService is not set
 * here, so callers reach it through getTreeOnlyPanel.
 */
package edu.sellarel.telometer.view.query.tree;

import edu.sellarel.telometer.interfce.TreeObject;
import edu.sellarel.telometer.interfce.TreePanelListener;
import edu.sellarel.telometer.util.FrameUtil;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TreePanel {

    private static final Logger log = LoggerFactory.getLogger(TreePanel.class);

    private final JFrame frame = new JFrame("View");

    private boolean isInitted;


    private TreeOnlyPanel treeOnlyPanel;
    private NodeInfoPanel nodeInfoPanel;


    public TreePanel() {
        this.treeOnlyPanel = new TreeOnlyPanel();
        this.nodeInfoPanel = new NodeInfoPanel();
        initGuiIfNecessary();
    }


    private void initGuiIfNecessary() {
        // Runs on every call, before the flag check. Everything below runs only once per instance.
        FrameUtil.setInitialLocation(frame);
        if (isInitted) {
            return;
        }
        isInitted = true;

        treeOnlyPanel.init();

        treeOnlyPanel.setTreePanelListener(new TreePanelListener() {
            @Override
            public void treeObjectSelected(TreeObject treeObject) {
                nodeInfoPanel.setTreeObject(treeObject);
            }
        });
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.add(treeOnlyPanel.getMainPanel());
        splitPane.add(new JScrollPane(this.nodeInfoPanel.getMainPanel()));


        frame.add(splitPane);
        // pack lays out the components, and the setSize below then replaces the packed size.
        frame.pack();

        // Dividing by 1.25 gives 80% of the screen. On a 1920x1080 screen the frame is 1536x864
        // and the divider sits at 512 pixels.
        int width = (int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 1.25);
        int height = (int) (Toolkit.getDefaultToolkit().getScreenSize().getHeight() / 1.25);
        Dimension size = new Dimension(width, height);
        frame.setSize(size);

        splitPane.setDividerLocation(width/3);
    }


    public TreeOnlyPanel getTreeOnlyPanel() {
        return treeOnlyPanel;
    }

    public NodeInfoPanel getNodeInfoPanel() {
        return nodeInfoPanel;
    }

    public void display() {
        log.info("Displaying TreePanel");
        frame.setVisible(true);
    }
}
