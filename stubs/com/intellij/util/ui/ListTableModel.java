// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table model of a list of items, a column info a column.
 */
public class ListTableModel<Item> extends AbstractTableModel {
    private ColumnInfo<Item, ?>[] myColumnInfos;

    private List<Item> myItems;

    private boolean mySortable;

    @SafeVarargs
    public ListTableModel(ColumnInfo<Item, ?>... columnInfos) {
        this(columnInfos, new ArrayList<>());
    }

    public ListTableModel(ColumnInfo<Item, ?>[] columnInfos, List<Item> items) {
        myColumnInfos = columnInfos;
        myItems = items;
    }

    public ColumnInfo<Item, ?>[] getColumnInfos() {
        return myColumnInfos;
    }

    public void setColumnInfos(ColumnInfo<Item, ?>[] columnInfos) {
        myColumnInfos = columnInfos;
        fireTableStructureChanged();
    }

    /**
     * Hands out the model's own list, which callers can change; the host's getItems gives an
     * unmodifiable view.
     */
    public List<Item> getItems() {
        return myItems;
    }

    public void setItems(List<Item> items) {
        myItems = items;
        fireTableDataChanged();
    }

    public Item getItem(int index) {
        return myItems.get(index);
    }

    public void addRow(Item item) {
        myItems.add(item);
        fireTableRowsInserted(myItems.size() - 1, myItems.size() - 1);
    }

    public void setSortable(boolean sortable) {
        mySortable = sortable;
    }

    public boolean isSortable() {
        return mySortable;
    }

    @Override
    public int getRowCount() {
        return myItems.size();
    }

    @Override
    public int getColumnCount() {
        return myColumnInfos.length;
    }

    @Override
    public String getColumnName(int column) {
        return myColumnInfos[column].getName();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return myColumnInfos[column].getColumnClass();
    }

    @Override
    public Object getValueAt(int row, int column) {
        return myColumnInfos[column].valueOf(myItems.get(row));
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return myColumnInfos[column].isCellEditable(myItems.get(row));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setValueAt(Object value, int row, int column) {
        ((ColumnInfo<Item, Object>) myColumnInfos[column]).setValue(myItems.get(row), value);
        fireTableCellUpdated(row, column);
    }
}
