// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws a table cell as a combo box of the given values would show it.
 */
public class ComboBoxTableRenderer<T> extends DefaultTableCellRenderer {
    private final T[] myValues;

    public ComboBoxTableRenderer(T[] values) {
        myValues = values;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
        int row, int column) {
        JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        label.setText(value == null ? "" : value + " \u25BE");
        return label;
    }
}
