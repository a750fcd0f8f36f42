// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui.table;

import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ListTableModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A table of items, a column info a column.
 */
public class TableView<Item> extends JBTable {
    public TableView() {
        this(new ListTableModel<>());
    }

    public TableView(ListTableModel<Item> model) {
        super(model);
        updateColumnSizes();
    }

    @SuppressWarnings("unchecked")
    public ListTableModel<Item> getListTableModel() {
        return (ListTableModel<Item>) getModel();
    }

    public void setModelAndUpdateColumns(ListTableModel<Item> model) {
        setModel(model);
        updateColumnSizes();
    }

    private void updateColumnSizes() {
        ColumnInfo<Item, ?>[] columns = getListTableModel().getColumnInfos();
        for (int i = 0; i < columns.length && i < getColumnModel().getColumnCount(); i++) {
            int width = columns[i].getWidth(this);
            TableColumn column = getColumnModel().getColumn(i);
            if (width > 0) {
                column.setPreferredWidth(width);
                column.setMaxWidth(width);
            }
        }
    }

    /** The column info's renderer for the row's item, else the table's own. */
    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        TableCellRenderer renderer = getColumnInfo(column).getRenderer(getRowItem(row));
        return renderer != null ? renderer : super.getCellRenderer(row, column);
    }

    /** The column info's editor for the row's item, else the table's own. */
    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        TableCellEditor editor = getColumnInfo(column).getEditor(getRowItem(row));
        return editor != null ? editor : super.getCellEditor(row, column);
    }

    private ColumnInfo<Item, ?> getColumnInfo(int column) {
        return getListTableModel().getColumnInfos()[convertColumnIndexToModel(column)];
    }

    private Item getRowItem(int row) {
        return getListTableModel().getItem(convertRowIndexToModel(row));
    }

    public List<Item> getItems() {
        return getListTableModel().getItems();
    }

    public Item getSelectedObject() {
        int row = getSelectedRow();
        return row < 0 ? null : getListTableModel().getItem(convertRowIndexToModel(row));
    }

    public List<Item> getSelectedObjects() {
        List<Item> result = new ArrayList<>();
        for (int row : getSelectedRows()) {
            result.add(getListTableModel().getItem(convertRowIndexToModel(row)));
        }
        return result;
    }

    /**
     * Selects the rows of these items.
     */
    public void setSelection(Collection<? extends Item> selection) {
        clearSelection();
        List<Item> items = getItems();
        for (Item item : selection) {
            int index = items.indexOf(item);
            if (index >= 0) {
                int row = convertRowIndexToView(index);
                addRowSelectionInterval(row, row);
            }
        }
    }
}
