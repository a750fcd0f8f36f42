// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import javax.swing.JTable;

/** Selects the first row whose text starts with what is typed over the table. */
public class TableSpeedSearch {
    private final StringBuilder typed = new StringBuilder();

    public TableSpeedSearch(JTable table) {
        table.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
                    typed.setLength(0);
                    return;
                }
                typed.append(e.getKeyChar());
                for (int row = 0; row < table.getRowCount(); row++) {
                    for (int column = 0; column < table.getColumnCount(); column++) {
                        Object value = table.getValueAt(row, column);
                        if (value instanceof String && ((String) value).startsWith(typed.toString())) {
                            table.setRowSelectionInterval(row, row);
                            return;
                        }
                    }
                }
            }
        });
    }
}
