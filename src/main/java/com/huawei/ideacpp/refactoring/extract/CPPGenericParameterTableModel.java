/*
 * Backs a Swing table with the parameter list of a CPPCodeBlock. Each row reads one
 * CPPCodeBlockParameter, and each edit writes straight back into that same object, so the
 * declarations that getParameterDeclarations later joins show the edited types and names. Rows are
 * looked up in codeBlock.parameters on every call, with no copy.
 */
package com.huawei.ideacpp.refactoring.extract;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The parameters of an extracted function, one row each: the type in column 0 and the name in
 * column 1. Edits change the code block's parameters.
 */
public class CPPGenericParameterTableModel extends AbstractTableModel {
    protected final JTable table;

    protected final CPPCodeBlock codeBlock;

    public CPPGenericParameterTableModel(JTable table, CPPCodeBlock codeBlock) {
        this.table = table;
        this.codeBlock = codeBlock;
    }

    @Override
    public int getRowCount() {
        return codeBlock.parameters.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        return column == 0 ? "Type" : "Name";
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // The row index goes straight into the live list, so it must be below
        // codeBlock.parameters.size().
        CPPCodeBlock.CPPCodeBlockParameter parameter = codeBlock.parameters.get(rowIndex);
        return columnIndex == 0 ? parameter.type : parameter.name;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        CPPCodeBlock.CPPCodeBlockParameter parameter = codeBlock.parameters.get(rowIndex);
        // Column 0 is the type and every other column is the name. String.valueOf turns a null
        // cell value into the text "null" instead of failing.
        if (columnIndex == 0) {
            parameter.type = String.valueOf(value);
        } else {
            parameter.name = String.valueOf(value);
        }
        // The parameter was already changed in place, so only this one cell is reported to the
        // table for repainting.
        fireTableCellUpdated(rowIndex, columnIndex);
    }
}
