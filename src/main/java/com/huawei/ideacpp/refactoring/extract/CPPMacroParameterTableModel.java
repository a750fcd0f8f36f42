/*
 * Narrows the parameter table to the single name column a macro needs. It reuses the base class's
 * link to the code block, so a rename here changes the same CPPCodeBlockParameter objects, while
 * their types stay as they were.
 */
package com.huawei.ideacpp.refactoring.extract;

import javax.swing.JTable;

/**
 * The parameters of an extracted macro: only a name, in column 0.
 */
public class CPPMacroParameterTableModel extends CPPGenericParameterTableModel {
    public CPPMacroParameterTableModel(JTable table, CPPCodeBlock codeBlock) {
        super(table, codeBlock);
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public String getColumnName(int column) {
        return "Name";
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // The column index is ignored, since column 0 is the only column.
        return codeBlock.parameters.get(rowIndex).name;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        codeBlock.parameters.get(rowIndex).name = String.valueOf(value);
        fireTableCellUpdated(rowIndex, columnIndex);
    }
}
