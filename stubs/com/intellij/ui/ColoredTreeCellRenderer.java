// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

import java.awt.Component;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

public abstract class ColoredTreeCellRenderer extends SimpleColoredComponent implements TreeCellRenderer {
    @Override
    public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
        boolean leaf, int row, boolean hasFocus) {
        clear();
        customizeCellRenderer(tree, value, selected, expanded, leaf, row, hasFocus);
        return this;
    }

    public abstract void customizeCellRenderer(JTree tree, Object value, boolean selected, boolean expanded,
        boolean leaf, int row, boolean hasFocus);
}
