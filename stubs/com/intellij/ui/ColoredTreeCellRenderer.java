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

    /** Paints the cell; subclasses may draw more over it. */
    @Override
    protected void paintComponent(java.awt.Graphics g) {
        super.paintComponent(g);
        doPaint((java.awt.Graphics2D) g);
    }

    protected void doPaint(java.awt.Graphics2D g) {
    }

    /** Paints an icon at the horizontal offset, centred in the cell's height. */
    protected void doPaintIcon(java.awt.Graphics2D g, javax.swing.Icon icon, int offset) {
        if (icon != null) {
            icon.paintIcon(this, g, offset, Math.max(0, (getHeight() - icon.getIconHeight()) / 2));
        }
    }

    public abstract void customizeCellRenderer(JTree tree, Object value, boolean selected, boolean expanded,
        boolean leaf, int row, boolean hasFocus);
}
