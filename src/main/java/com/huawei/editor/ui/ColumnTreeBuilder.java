package com.huawei.editor.ui;

import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.ui.treeStructure.Tree;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * A tree shown as a table: a header row of column names, and each tree row drawn by one renderer a column, side by
 * side at the columns' widths.
 */
public class ColumnTreeBuilder {
    private final Tree tree;
    private final List<ColumnBuilder> columns = new ArrayList<>();

    public ColumnTreeBuilder(Tree tree) {
        this.tree = tree;
    }

    public ColumnTreeBuilder addColumn(ColumnBuilder column) {
        columns.add(column);
        return this;
    }

    public JComponent build() {
        JPanel header = new JPanel();
        header.setLayout(new BoxLayout(header, BoxLayout.X_AXIS));
        for (ColumnBuilder column : columns) {
            JLabel label = new JLabel(column.name, column.headerAlignment);
            fixWidth(label, column.preferredWidth);
            header.add(label);
        }
        tree.setCellRenderer(new RowRenderer());
        JScrollPane scrollPane = new JScrollPane(tree);
        scrollPane.setColumnHeaderView(header);
        return scrollPane;
    }

    /** Fixes the width; the height is measured afresh for what the component shows now, and may grow to the row's. */
    private static void fixWidth(JComponent component, int width) {
        component.setPreferredSize(null);
        component.setPreferredSize(new Dimension(width, component.getPreferredSize().height));
        component.setMinimumSize(new Dimension(width, 0));
        component.setMaximumSize(new Dimension(width, Integer.MAX_VALUE));
    }

    /** Draws a row by putting the columns' renderers next to each other. */
    private class RowRenderer implements TreeCellRenderer {
        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                boolean leaf, int row, boolean hasFocus) {
            JPanel rowPanel = new JPanel();
            rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.X_AXIS));
            rowPanel.setOpaque(false);
            for (ColumnBuilder column : columns) {
                Component cell = column.renderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row,
                        hasFocus);
                if (cell instanceof JComponent) {
                    fixWidth((JComponent) cell, column.preferredWidth);
                }
                rowPanel.add(cell);
            }
            return rowPanel;
        }
    }

    /** One column: its name, width, header alignment and renderer. */
    public static class ColumnBuilder {
        private String name = "";
        private int preferredWidth = 100;
        private int headerAlignment;
        private ColoredTreeCellRenderer renderer;

        public ColumnBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public ColumnBuilder setPreferredWidth(int preferredWidth) {
            this.preferredWidth = preferredWidth;
            return this;
        }

        public ColumnBuilder setHeaderAlignment(int headerAlignment) {
            this.headerAlignment = headerAlignment;
            return this;
        }

        public ColumnBuilder setRenderer(ColoredTreeCellRenderer renderer) {
            this.renderer = renderer;
            return this;
        }
    }
}
