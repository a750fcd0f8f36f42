// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui.treeStructure.treetable;

import com.intellij.ui.treeStructure.Tree;
import javax.swing.tree.TreeModel;

public class TreeTableTree extends Tree {
    public TreeTableTree(TreeModel model) {
        super(model);
    }
}
