/*
 * Read-only table model over a vector of row vectors and a vector of column titles, both stored as
 * given. The row count comes from data and the column count from title.
 */
package com.huawei.harmony.run.deployment;

import com.huawei.harmony.utils.DebuggerUtils;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class RouterDeviceTableModel extends AbstractTableModel {
    private Vector<Vector<Object>> data;
    private Vector<String> title;

    /**
     * @param data Vector with Vector in each element
     * @param title title
     */
    public RouterDeviceTableModel(Vector<Vector<Object>> data, Vector<String> title) {
        this.data = data;
        this.title = title;
    }

    @Override
    public int getRowCount() {
        return data.size();
    }

    @Override
    public int getColumnCount() {
        return title.size();
    }

    @Override
    public String getColumnName(int index) {
        // An index past the titles yields an empty header instead of an exception.
        return index < title.size() ? title.get(index) : "";
    }

    @Override
    public String getValueAt(int rowIndex, int columnIndex) {
        // Cell lookup is passed to DebuggerUtils.getData with the row and column indices.
        return DebuggerUtils.getData(data, rowIndex, columnIndex);
    }
}
