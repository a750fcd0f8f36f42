/*
 * Table used by the device picker; after JTable handles each model change it also repaints, so
 * component cells redraw.
 */
package com.huawei.harmony.run.deployment;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

public class CrossDeviceSelectDeployDialogTable extends JTable {
    private static final long serialVersionUID = 1317463258073911607L;

    @Override
    public void tableChanged(TableModelEvent e) {
        super.tableChanged(e);
        repaint();
    }
}
