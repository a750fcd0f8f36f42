// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui.table;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class JBTable extends JTable {
    public JBTable() {
        super();
    }

    public JBTable(TableModel model) {
        super(model);
    }
}
