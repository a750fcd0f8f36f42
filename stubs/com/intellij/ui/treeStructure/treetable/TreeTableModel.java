// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui.treeStructure.treetable;

import javax.swing.tree.TreeModel;

public interface TreeTableModel extends TreeModel {
    int getColumnCount();

    String getColumnName(int column);

    Object getValueAt(Object node, int column);
}
