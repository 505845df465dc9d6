/*
 * Shows a Swing tree of projects, scorings, cells and telomeres whose levels are loaded from a
 * TreeService only when a node is selected. Two selection listeners work side by side: one passes
 * the selected node's object to the TreePanelListener, and the other asks the service for that
 * node's children if it has none yet. Refresh empties the root and reloads the model. setScoring
 * uses the same selection-driven loading to step from the root to a project and then to one of its
 * scorings. init must run before the panel is shown, and setTreeService must be called before any
 * selection can load children.
 */
package edu.sellarel.telometer.view.query.tree;

import edu.sellarel.telometer.bean.Cell;
import edu.sellarel.telometer.bean.NodeType;
import edu.sellarel.telometer.bean.Project;
import edu.sellarel.telometer.bean.Scoring;
import edu.sellarel.telometer.bean.Telomere;
import edu.sellarel.telometer.bean.TreeRoot;
import edu.sellarel.telometer.interfce.Named;
import edu.sellarel.telometer.interfce.TreeObject;
import edu.sellarel.telometer.interfce.TreePanelListener;
import edu.sellarel.telometer.service.api.TreeService;
import edu.sellarel.telometer.util.IconUtil;
import edu.sellarel.telometer.util.TreeGuiUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class TreeOnlyPanel {

    private static final Logger log = LoggerFactory.getLogger(TreeOnlyPanel.class);

    private TreeService treeService;
    /**
     * The root node's object. Its class is what addAllForUserObject, Node.toString and the
     * renderer dispatch on, so selecting the root loads every project.
     */
    private final TreeRoot ROOT_USER_OBJECT = new TreeRoot();
    private final Node root = new Node(ROOT_USER_OBJECT);
    /**
     * All child insertions must be reported through this model, through nodesWereInserted or
     * reload, or the JTree will not redraw the new nodes.
     */
    private final DefaultTreeModel treeModel = new DefaultTreeModel(root);
    private final JTree tree = new JTree(treeModel);
    private final JPanel mainPanel = new JPanel(new BorderLayout());

    private final JButton refreshButton = new JButton("Refresh", IconUtil.getIcon("refresh"));

    private TreePanelListener treePanelListener;


    /**
     * Each call adds the scroll pane, the button and both selection listeners again. TreePanel
     * guards its single call with its own isInitted flag.
     */
    public void init() {
        setToolTips();
        mainPanel.add(new JScrollPane(tree), BorderLayout.CENTER);

        mainPanel.add(refreshButton, BorderLayout.SOUTH);
        refreshButton.addActionListener(e -> {
            refreshButtonClicked();
        });


        // Forwards the selected node's object to the listener. It is a no-op until
        // setTreePanelListener has been called, and when a node is only deselected.
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
                if (treePanelListener == null || !treeSelectionEvent.isAddedPath()) {
                    return;
                }
                TreePath treePath = treeSelectionEvent.getPath();
                Node node = (Node) treePath.getLastPathComponent();
                TreeObject treeObject = node.getTreeObject();
                treePanelListener.treeObjectSelected(treeObject);
            }
        });

        DefaultTreeCellRenderer cellRenderer = new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                // The superclass sets the label text from the node's toString and returns this
                // renderer, which is a JLabel, so the cast below holds.
                Component component = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
                DefaultTreeCellRenderer label = (DefaultTreeCellRenderer) component;
                Node node = (Node) value;


                // Replaces the default leaf or folder icon with one chosen by node type, so a node
                // looks the same whether or not its children have been loaded.
                ImageIcon imageIcon = getIconForClass(node.getTreeObject().getClass());
                label.setIcon(imageIcon);

                return component;
            }
        };
        tree.setCellRenderer(cellRenderer);

        // Children are loaded on selection, not on expansion. A childless DefaultMutableTreeNode
        // is drawn as a leaf, so a node shows no expand handle until it has been selected once.
        // This listener runs even when no TreePanelListener is set.
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
                if (!treeSelectionEvent.isAddedPath()) {
                    return;
                }
                Node expanded = (Node) treeSelectionEvent.getPath().getLastPathComponent();
                TreeObject userObject = expanded.getTreeObject();
                addAllForUserObject(expanded, userObject);
            }
        });
    }

    private void setToolTips() {
        tree.setToolTipText("double click to expand the tree");
        refreshButton.setToolTipText("Refreshes the tree from the database");
    }


    /**
     * Only the root's children are dropped. The fresh data is queried the next time the root is
     * selected and reaches addAll with no children.
     */
    private void refreshButtonClicked() {
        root.removeAllChildren();
        reload();
    }
    private void reload(){
        treeModel.reload();
    }

    /** Return true if this is the first time this node was expaned (so things were added to it)*/
    private boolean addAllForUserObject(Node expanded, TreeObject treeObject){
        Assert.notNull(expanded, "expanded is null");
        Assert.notNull(treeObject, "treeObject is null");
        Assert.notNull(treeService, "treeService is null");

        NodeType nodeType = TreeGuiUtil.nodeTypeForClass(treeObject.getClass());
        switch (nodeType){
            case ROOT:
                return addAll(expanded, treeService.findAllProjects());
            case PROJECT:
                return addAll(expanded, treeService.findScoringsByProject((Project) treeObject));
            case SCORING:
                return addAll(expanded, treeService.findCellsByScoring((Scoring) treeObject));
            case CELL:
                return addAll(expanded, treeService.findTelomeresByCell((Cell) treeObject));
            case TELOMERE:
                return false;
        }

        // Reached only for a NodeType constant that has no case above.
        throw new RuntimeException("bad nodeType: " + nodeType);
    }

    /**
     * A node that already has children is left alone, so selecting it again adds no duplicates. An
     * empty list adds nothing, so the next selection queries the service again. The indices are 0
     * to size minus 1 because the node started empty: three projects give [0, 1, 2].
     */
    private boolean addAll(Node node, List<? extends TreeObject> list) {
        if(node.getChildCount() > 0){
            return false;
        }
        for(TreeObject treeObject : list){
            node.add(new Node(treeObject));
        }
        treeModel.nodesWereInserted(node, IntStream.range(0, list.size()).toArray());
        return true;
    }


    /**
     * Each setSelectionPath fires the loading listener, so selecting the root fills in the
     * projects before they are searched, and selecting the project fills in its scorings. The
     * steps must run in this order. Matching relies on equals between the given Project and
     * Scoring and those returned by the service. Spring's Assert.notNull throws
     * IllegalArgumentException when no node is found. The final selection also loads the scoring's
     * cells and notifies the listener.
     */
    public void setScoring(Scoring scoring){
        refreshButtonClicked();
        tree.setSelectionPath(new TreePath(root));

        Project project = scoring.getProject();
        DefaultMutableTreeNode projectNode = findChildWithUserObject(root, project);
        Assert.notNull(projectNode, "no node for project: " + project);

        tree.setSelectionPath(new TreePath(treeModel.getPathToRoot(projectNode)));

        DefaultMutableTreeNode scoringNode = findChildWithUserObject(projectNode, scoring);
        Assert.notNull(scoringNode, "no node for scoring: " + scoring);

        tree.setSelectionPath(new TreePath(treeModel.getPathToRoot(scoringNode)));
    }

    /**
     * Linear scan of the direct children only. Returns the first child whose user object equals
     * the given object, or null if none does.
     */
    private static DefaultMutableTreeNode findChildWithUserObject(DefaultMutableTreeNode parent, Object userObject){
        Enumeration<TreeNode> enumeration = parent.children();
        while(enumeration.hasMoreElements()){
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumeration.nextElement();
            if(node.getUserObject().equals(userObject)){
                return node;
            }
        }

        return null;
    }

    /**
     * Wraps one TreeObject as its user object. Its toString supplies the text the renderer shows.
     */
    private static class Node extends DefaultMutableTreeNode {
        Node(TreeObject treeObject) {
            super(treeObject);
        }

        @Override
        public String toString() {
            TreeObject treeObject = getTreeObject();
            NodeType nodeType = TreeGuiUtil.nodeTypeForClass(treeObject.getClass());
            switch (nodeType) {
                case ROOT:
                    return "Projects";
                case PROJECT:
                case SCORING:
                case CELL:
                    // String.valueOf turns a null name into the text "null" instead of throwing.
                    // These three types are cast to Named.
                    return String.valueOf(((Named) treeObject).getName());
                case TELOMERE:
                    return String.valueOf(((Telomere) treeObject).getTelomereNumber());
            }

            throw new RuntimeException("bad node type: " + nodeType);
        }

        public TreeObject getTreeObject() {
            return (TreeObject) userObject;
        }
    }


    /**
     * Called on every render, and maps class to node type to icon name to icon each time.
     */
    private ImageIcon getIconForClass(Class clazz){
        return IconUtil.getIcon(getIconNameForClass(clazz));
    }


    private static String getIconNameForClass(Class clazz){
        NodeType nodeType = TreeGuiUtil.nodeTypeForClass(clazz);
        return getIconNameForNodeType(nodeType);
    }

    private static String getIconNameForNodeType(NodeType nodeType){
        switch (nodeType){
            case ROOT:
                return "projects";
            case PROJECT:
                return "project";
            case SCORING:
                return "scoring";
            case CELL:
                return "cell";
            case TELOMERE:
                return "telomere";
        }
        throw new RuntimeException("Bad nodeType: " + nodeType);
    }

    public void setTreeService(TreeService treeService) {
        this.treeService = treeService;
    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    public void setTreePanelListener(TreePanelListener treePanelListener) {
        this.treePanelListener = treePanelListener;
    }
}
