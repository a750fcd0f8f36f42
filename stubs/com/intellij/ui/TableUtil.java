// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

import javax.swing.table.TableColumn;

/** Helpers for tables. */
public class TableUtil {
    /** Makes the column as narrow as a check box with the given margin. */
    public static void setupCheckboxColumn(TableColumn column, int additionalWidth) {
        int width = new javax.swing.JCheckBox().getPreferredSize().width + additionalWidth;
        column.setMaxWidth(width);
        column.setPreferredWidth(width);
        column.setMinWidth(width);
    }
}
