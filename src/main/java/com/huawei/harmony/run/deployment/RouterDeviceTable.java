/*
 * JTable for the router dialog that repaints itself after every model change. Its header does not
 * let columns be dragged into a new order, and its titles are centered whenever the default header
 * renderer is a DefaultTableCellRenderer.
 */
package com.huawei.harmony.run.deployment;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

public class RouterDeviceTable extends JTable {

    /**
     * Redraw table after modifying table model
     *
     * @param event modification event
     */
    @Override
    public void tableChanged(TableModelEvent event) {
        super.tableChanged(event);
        this.repaint();
    }

    /**
     * header of table
     *
     * @return header
     */
    @Override
    public JTableHeader getTableHeader() {
        JTableHeader tableHeader = super.getTableHeader();

        // Non-draggable header
        tableHeader.setReorderingAllowed(false);

        // Set content center-aligned
        if (tableHeader.getDefaultRenderer() instanceof DefaultTableCellRenderer) {
            // Any other renderer type is left as it is.
            DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) tableHeader.getDefaultRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
        }
        return tableHeader;
    }
}
