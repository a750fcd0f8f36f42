// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.ui;

import java.util.Comparator;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public abstract class ColumnInfo<Item, Aspect> {
    private final String myName;

    public ColumnInfo(String name) {
        myName = name;
    }

    public String getName() {
        return myName;
    }

    public abstract Aspect valueOf(Item item);

    public void setValue(Item item, Aspect value) {
    }

    public boolean isCellEditable(Item item) {
        return false;
    }

    public TableCellRenderer getRenderer(Item item) {
        return null;
    }

    public TableCellEditor getEditor(Item item) {
        return null;
    }

    public Class<?> getColumnClass() {
        return String.class;
    }

    // -1: the table picks the width.
    public int getWidth(JTable table) {
        return -1;
    }

    public Comparator<Item> getComparator() {
        return null;
    }
}
