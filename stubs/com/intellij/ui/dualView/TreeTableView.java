// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui.dualView;

import com.intellij.ui.treeStructure.treetable.ListTreeTableModelOnColumns;
import com.intellij.ui.treeStructure.treetable.TreeTableModel;
import com.intellij.ui.treeStructure.treetable.TreeTableTree;
import com.intellij.util.ui.ColumnInfo;
import javax.swing.JTable;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

public class TreeTableView extends JTable {
    // The rows are the tree's visible rows; the tree column is drawn by the tree's cell renderer.
    private final ListTreeTableModelOnColumns treeTableModel;

    private final TreeTableTree tree;

    /**
     * No cell is ever editable here, since isCellEditable and setValueAt are left to
     * AbstractTableModel; the real adapter passes both on to the tree table model.
     */
    private final AbstractTableModel rowsModel = new AbstractTableModel() {
        @Override
        public int getRowCount() {
            return tree.getRowCount();
        }

        @Override
        public int getColumnCount() {
            return treeTableModel.getColumnCount();
        }

        @Override
        public String getColumnName(int column) {
            return treeTableModel.getColumnName(column);
        }

        @Override
        public Object getValueAt(int row, int column) {
            return treeTableModel.getValueAt(tree.getPathForRow(row).getLastPathComponent(), column);
        }
    };

    public TreeTableView(ListTreeTableModelOnColumns treeTableModel) {
        this.treeTableModel = treeTableModel;
        this.tree = new TreeTableTree(treeTableModel);
        setModel(rowsModel);
    tree.setRowHeight(getRowHeight());
        tree.addTreeExpansionListener(new TreeExpansionListener() {
            @Override
            public void treeExpanded(TreeExpansionEvent event) {
                rowsModel.fireTableDataChanged();
            }

            @Override
            public void treeCollapsed(TreeExpansionEvent event) {
                rowsModel.fireTableDataChanged();
            }
        });
        treeTableModel.addTreeModelListener(new TreeModelListener() {
            @Override
            public void treeNodesChanged(TreeModelEvent event) {
                rowsModel.fireTableDataChanged();
            }

            @Override
            public void treeNodesInserted(TreeModelEvent event) {
                rowsModel.fireTableDataChanged();
            }

            @Override
            public void treeNodesRemoved(TreeModelEvent event) {
                rowsModel.fireTableDataChanged();
            }

            @Override
            public void treeStructureChanged(TreeModelEvent event) {
                rowsModel.fireTableDataChanged();
            }
        });
        // Selection goes only from table to tree in this stub; the real tree table shares one
        // selection model between the two.
        getSelectionModel().addListSelectionListener(event -> tree.setSelectionRows(getSelectedRows()));
    }

    public TreeTableTree getTree() {
        return tree;
    }

    @Override
    @SuppressWarnings("unchecked")
    public TableCellRenderer getCellRenderer(int row, int column) {
        ColumnInfo columnInfo = treeTableModel.getColumns()[column];
        TreePath path = tree.getPathForRow(row);
        Object node = path == null ? null : path.getLastPathComponent();
        if (columnInfo.getColumnClass() == TreeTableModel.class && tree.getCellRenderer() != null) {
            // Only the node's own renderer component is drawn, without the indent and expand
            // handles that the real tree table paints.
            return (table, value, selected, focused, r, c) -> {
                return tree.getCellRenderer().getTreeCellRendererComponent(tree, node, selected,
                    tree.isExpanded(r), treeTableModel.isLeaf(node), r, focused);
            };
        }
        TableCellRenderer renderer = node == null ? null : columnInfo.getRenderer(node);
        return renderer != null ? renderer : super.getCellRenderer(row, column);
    }
}
