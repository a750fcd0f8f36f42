// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui.table;

import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ListTableModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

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
