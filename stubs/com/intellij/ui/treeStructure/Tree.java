// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui.treeStructure;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

public class Tree extends JTree {
    public Tree() {
        this(new DefaultTreeModel(new DefaultMutableTreeNode()));
    }

    private boolean paintBusy;

    /** Whether the tree shows that it is still loading. */
    public void setPaintBusy(boolean paintBusy) {
        this.paintBusy = paintBusy;
    }

    public boolean isPaintBusy() {
        return paintBusy;
    }

    public Tree(TreeModel treeModel) {
        super(treeModel);
    }
}
