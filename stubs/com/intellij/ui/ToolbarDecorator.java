// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

import java.awt.BorderLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** Puts a table into a panel with a toolbar of add and remove buttons. */
public class ToolbarDecorator {
    private final JTable table;

    private boolean addEnabled = true;

    private boolean removeEnabled = true;

    private ToolbarDecorator(JTable table) {
        this.table = table;
    }

    public static ToolbarDecorator createDecorator(JTable table) {
        return new ToolbarDecorator(table);
    }

    public ToolbarDecorator disableAddAction() {
        addEnabled = false;
        return this;
    }

    public ToolbarDecorator disableRemoveAction() {
        removeEnabled = false;
        return this;
    }

    /** The table in a scroll pane, under a toolbar with the buttons left enabled. */
    public JPanel createPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel toolbar = new JPanel();
        if (addEnabled) {
            JButton add = new JButton("+");
            add.addActionListener(e -> {
                if (table.getModel() instanceof DefaultTableModel) {
                    ((DefaultTableModel) table.getModel()).addRow(new Object[table.getColumnCount()]);
                }
            });
            toolbar.add(add);
        }
        if (removeEnabled) {
            JButton remove = new JButton("-");
            remove.addActionListener(e -> {
                int row = table.getSelectedRow();
                if (row >= 0 && table.getModel() instanceof DefaultTableModel) {
                    ((DefaultTableModel) table.getModel()).removeRow(row);
                }
            });
            toolbar.add(remove);
        }
        if (toolbar.getComponentCount() > 0) {
            panel.add(toolbar, BorderLayout.NORTH);
        }
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        return panel;
    }
}
