// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.ui.tree;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class TreeUtil {
    // The host's keyboard actions of a tree are not rebuilt; Swing's own stay.
    public static void installActions(JTree tree) {
    }

    /** Collapses every row deeper than the given number of levels below the root. */
    public static void collapseAll(JTree tree, int keepSelectionLevel) {
        for (int row = tree.getRowCount() - 1; row >= 0; row--) {
            if (tree.getPathForRow(row).getPathCount() - (tree.isRootVisible() ? 1 : 2) >= keepSelectionLevel) {
                tree.collapseRow(row);
            }
        }
    }

    /** Expands the model's root, shown or hidden, and every row below it. */
    public static void expandAll(JTree tree) {
        Object root = tree.getModel().getRoot();
        if (root != null) {
            tree.expandPath(new TreePath(root));
        }
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
    }
}
