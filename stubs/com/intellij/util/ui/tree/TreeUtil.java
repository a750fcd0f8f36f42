// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.ui.tree;

import javax.swing.JTree;

public class TreeUtil {
    // The host's keyboard actions of a tree are not rebuilt; Swing's own stay.
    public static void installActions(JTree tree) {
    }

    public static void expandAll(JTree tree) {
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
    }
}
