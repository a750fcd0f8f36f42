// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

import java.awt.Component;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/** A table cell drawn as coloured text fragments with an icon. */
public abstract class ColoredTableCellRenderer extends SimpleColoredComponent implements TableCellRenderer {
    private boolean iconOpaque = true;

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column) {
        clear();
        customizeCellRenderer(table, value, selected, hasFocus, row, column);
        return this;
    }

    protected abstract void customizeCellRenderer(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column);

    public void setIconOpaque(boolean iconOpaque) {
        this.iconOpaque = iconOpaque;
    }
}
