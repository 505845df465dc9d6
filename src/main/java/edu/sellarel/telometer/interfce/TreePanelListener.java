/*
 * Callback that receives the TreeObject selected in a tree panel.
 */
package edu.sellarel.telometer.interfce;

public interface TreePanelListener {

    void treeObjectSelected(TreeObject treeObject);

}
