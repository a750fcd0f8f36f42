// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.ui;

import javax.swing.AbstractCellEditor;
import javax.swing.table.TableCellEditor;

/**
 * A table cell editor whose subclasses give the component and the value.
 */
public abstract class AbstractTableCellEditor extends AbstractCellEditor implements TableCellEditor {
}
