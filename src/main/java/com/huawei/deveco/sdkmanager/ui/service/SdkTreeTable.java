/*
 * Builds a tree-table of ComponentTreeNode rows with five columns and lets a click on a row's
 * checkbox, or the Space key, toggle a node. Mouse clicks are hit-tested against the shared cell
 * renderer's checkbox, and key presses act on the tree's lead selection. Both paths reach
 * addSpaceKeyEvent, which flips the node's checked flag, rewrites its children's three-state
 * values from the parent's current state, then cycles the parent and calls
 * SdkConfigPanel.checkModified. Every checked-flag change goes through setNodeState, so the tree
 * repaints and the model gets valueForPathChanged.
 */
package com.huawei.deveco.sdkmanager.ui.service;

import com.intellij.ui.dualView.TreeTableView;
import com.intellij.ui.render.RenderingUtil;
import com.intellij.ui.speedSearch.SpeedSearchSupply;
import com.intellij.ui.treeStructure.Tree;
import com.intellij.ui.treeStructure.treetable.ListTreeTableModelOnColumns;
import com.intellij.ui.treeStructure.treetable.TreeTableTree;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ThreeStateCheckBox;
import com.intellij.util.ui.tree.TreeUtil;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class SdkTreeTable {
    public TreeTableView initTable(ComponentTreeNode treeNode) {
        // The Name column (VersionColumnInfo) reports TreeTableModel.class as its column class, so
        // it is the column drawn as the tree.
        final TreeTableView treeTableView = new TreeTableView(new ListTreeTableModelOnColumns(treeNode, new ColumnInfo[]{new DownLoadStatusColumnInfo(), new VersionColumnInfo("Name"), new CommonColumnInfo("Version"),
                new VersionStageColumnInfo(), new StatusColumnInfo()}));
        final TreeTableTree treeTableTree = treeTableView.getTree();
        // This single renderer both paints the tree cells and is used for click hit-testing, so
        // the checkbox rectangle it reports matches what was drawn.
        final ComponentTreeCellRender cellRenderer = new ComponentTreeCellRender();

        TreeUtil.installActions(treeTableView.getTree());
        treeTableView.addMouseListener(new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent event) {
                // A result of -1 means the point is not on any row, such as a click below the last
                // row.
                int row = treeTableTree.getRowForLocation(event.getX(), event.getY());
                if (row < 0) {
                    return;
                }
                Rectangle bounds = treeTableTree.getRowBounds(row);
                if (null == bounds) {
                    return;
                }
                // Sizing the renderer to the row lays out its checkbox. The checkbox bounds are
                // relative to the renderer, so they are moved to the row's origin to compare with
                // the click point.
                cellRenderer.setBounds(bounds);
                Rectangle checkRect = cellRenderer.checkbox.getBounds();
                checkRect.setLocation(bounds.getLocation());
                // If the checkbox has not been laid out yet, a square the row's height at the
                // row's left edge is used, e.g. a 20-pixel row gives a 20×20 hit area.
                if (checkRect.height == 0) {
                    checkRect.height = checkRect.width = bounds.height;
                }
                processMouseListener(event, row, checkRect, cellRenderer, treeTableTree);
            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }
        });
        addKeyListenerToTree(treeTableView, treeTableTree);
        // A toggle count of 0 stops clicks from expanding or collapsing nodes, so checkbox clicks
        // only change selection state.
        treeTableView.getTree().setToggleClickCount(0);
        // The root is hidden, so root handles are needed to show expand arrows on the top-level
        // nodes.
        treeTableView.getTree().setShowsRootHandles(true);
        treeTableView.getTree().setCellRenderer(cellRenderer);
        treeTableView.getTree().setRootVisible(false);
        // Set on both the table and its tree so selected rows paint in focused colours even
        // without keyboard focus.
        treeTableView.putClientProperty(RenderingUtil.ALWAYS_PAINT_SELECTION_AS_FOCUSED, true);
        treeTableView.getTree().putClientProperty(RenderingUtil.ALWAYS_PAINT_SELECTION_AS_FOCUSED, true);
        return treeTableView;
    }

    private void addKeyListenerToTree(final TreeTableView treeTableView, final TreeTableTree treeTableTree) {
        treeTableView.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(final KeyEvent keyEvent) {
            }

            @Override
            public void keyPressed(final KeyEvent keyEvent) {
                // Only Space is handled, and only when SpeedSearchSupply finds no speed search for
                // the table.
                if (keyEvent.getKeyCode() == KeyEvent.VK_SPACE && SpeedSearchSupply.getSupply(treeTableView) == null) {
                    TreePath treePath = treeTableTree.getLeadSelectionPath();
                    if (treePath == null) {
                        return;
                    }

                    Object component = treePath.getLastPathComponent();
                    if (!(component instanceof ComponentTreeNode)) {
                        return;
                    }

                    ComponentTreeNode firstNode = (ComponentTreeNode) component;
                    if (!firstNode.isEnabled()) {
                        return;
                    }
                    // A plain Space takes the full path, including the child update. Otherwise the
                    // lead node is toggled and its new checked value is copied to every selected
                    // node.
                    if (keyEvent.getKeyChar() == KeyEvent.VK_SPACE) {
                        SdkTreeTable.this.addSpaceKeyEvent(treeTableTree, firstNode);
                    } else {
                        SdkTreeTable.this.toggleNode(treeTableTree, firstNode);

                        boolean isChecked = firstNode.isChecked();
                        processKeyListener(isChecked, treeTableTree);
                        // Consuming the event keeps the table's default Space handling from also
                        // acting on it.
                        keyEvent.consume();
                    }
                }
            }

            @Override
            public void keyReleased(KeyEvent e) {

            }
        });
    }

    private void processMouseListener(MouseEvent event, int row, Rectangle checkRect, ComponentTreeCellRender cellRenderer, Tree treeTableTree) {
        // Clicks elsewhere on the row, or on a hidden checkbox, only do the table's normal
        // selection.
        if (checkRect.contains(event.getPoint()) && cellRenderer.checkbox.isVisible()) {
            Object component = treeTableTree.getPathForRow(row).getLastPathComponent();

            if (!(component instanceof ComponentTreeNode)) {
                return;
            }

            ComponentTreeNode firstNode = (ComponentTreeNode) component;
            if (!firstNode.isEnabled()) {
                return;
            }
            // Selecting the row first makes the clicked node the selection before its state
            // changes.
            treeTableTree.setSelectionRow(row);
            addSpaceKeyEvent(treeTableTree, firstNode);
        }
    }

    private void processKeyListener(boolean isChecked, Tree treeTableTree) {
        TreePath[] treePaths = treeTableTree.getSelectionPaths();
        if (treePaths == null) {
            return;
        }
        for (TreePath treePath : treePaths) {
            if (null == treePath) {
                continue;
            }

            Object component = treePath.getLastPathComponent();
            if (component instanceof ComponentTreeNode) {
                ComponentTreeNode node = (ComponentTreeNode) component;
                setNodeState(treeTableTree, node, isChecked);
            }
        }
    }

    /**
     * Children are updated from the parent's state before cycleState runs, so they follow the
     * state the parent is leaving.
     */
    private void addSpaceKeyEvent(Tree treeTableTree, ComponentTreeNode firstNode) {
        toggleNode(treeTableTree, firstNode);
        updateChildState(firstNode);
        firstNode.cycleState();
        SdkConfigPanel.checkModified();
    }

    private void updateChildState(ComponentTreeNode firstNode) {
        if (firstNode.getChildCount() == 0) {
            return;
        }
        // Nodes that did not start unselected use the tri-state rules. Nodes that started
        // unselected select every child when the parent is currently unselected or mixed.
        if (firstNode.getInitState() != ThreeStateCheckBox.State.NOT_SELECTED) {
            updateTriState(firstNode);
        } else {
            updateBiState(firstNode, ThreeStateCheckBox.State.NOT_SELECTED, ThreeStateCheckBox.State.SELECTED);
        }
    }

    private void updateBiState(ComponentTreeNode firstNode, ThreeStateCheckBox.State triggerState, ThreeStateCheckBox.State targetState) {
        // Example with trigger NOT_SELECTED and target SELECTED: a parent at NOT_SELECTED or
        // DONT_CARE selects every child, and a parent at SELECTED restores each child's initial
        // state. Every child is cast to ComponentTreeNode.
        if (firstNode.getState() == triggerState || firstNode.getState() == ThreeStateCheckBox.State.DONT_CARE) {
            for (int i = 0; i < firstNode.getChildCount(); i++) {
                TreeNode child = firstNode.getChildAt(i);
                ((ComponentTreeNode) child).setState(targetState);
            }
        } else {
            for (int i = 0; i < firstNode.getChildCount(); i++) {
                TreeNode child = firstNode.getChildAt(i);
                ((ComponentTreeNode) child).setState(((ComponentTreeNode) child).getInitState());
            }
        }
    }

    private void updateTriState(ComponentTreeNode firstNode) {
        // A mixed parent selects all children. A selected parent clears them, and an unselected
        // parent restores each child's initial state.
        if (firstNode.getState() == ThreeStateCheckBox.State.DONT_CARE) {
            for (int i = 0; i < firstNode.getChildCount(); i++) {
                TreeNode child = firstNode.getChildAt(i);
                if (child instanceof ComponentTreeNode) {
                    ((ComponentTreeNode) child).setState(ThreeStateCheckBox.State.SELECTED);
                }
            }
        } else {
            updateBiState(firstNode, ThreeStateCheckBox.State.SELECTED, ThreeStateCheckBox.State.NOT_SELECTED);
        }
    }

    public void setNodeState(Tree treeTableTree, ComponentTreeNode node, boolean isChecked) {
        changeNodeState(node, isChecked);
        treeTableTree.repaint();
        TreeModel treeModel = treeTableTree.getModel();
        // Notifying the model with the node's own user object makes listeners refresh that row.
        treeModel.valueForPathChanged(new TreePath(node.getPath()), node.getUserObject());
    }

    private void toggleNode(Tree treeTableTree, ComponentTreeNode node) {
        boolean newValue = !node.isChecked();
        setNodeState(treeTableTree, node, newValue);
    }

    private void changeNodeState(ComponentTreeNode node, boolean isSelected) {
        // Writing only on a real change makes repeated calls with the same value no-ops, as for
        // the lead node in processKeyListener.
        if (node.isChecked() != isSelected) {
            node.setChecked(isSelected);
        }
    }
}
