/*
 * Narrow, unlabeled table column that shows a per-row action icon instead of a value. valueOf
 * returns null, so everything shown comes from getRenderer. getRenderer builds a new renderer for
 * each item. getIconInfo picks that renderer's icon and accessible name from the node's status
 * text and checkbox state.
 */
package com.huawei.deveco.sdkmanager.ui.service;

import com.intellij.icons.AllIcons;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.ThreeStateCheckBox;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.Nullable;

public class DownLoadStatusColumnInfo extends ColumnInfo<ComponentTreeNode, Icon> {
    public DownLoadStatusColumnInfo() {
        super("");
    }

    @Override
    public int getWidth(JTable table) {
        // 30 pixels, scaled to the current UI scale.
        return JBUI.scale(30);
    }

    @Nullable
    @Override
    public TableCellRenderer getRenderer(ComponentTreeNode item) {
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
            private static final long serialVersionUID = 1555703807156319913L;

            @Override
            public void setText(String s) {
            }
        };
        IconInfo info = getIconInfo(item);
        renderer.setIcon(info.getIcon());
        renderer.getAccessibleContext().setAccessibleName(info.getAccessibleName());
        return renderer;
    }

    @Nullable
    @Override
    public Icon valueOf(ComponentTreeNode o) {
        return null;
    }

    /**
     * Returns whether this node has an icon and what the icon represents.
     *
     * @param node the item in the tree hierarchy, typically a table node or a component
     * @return what the icon means and whether we want to show it.
     */
    public IconInfo getIconInfo(ComponentTreeNode node) {
        // Only leaves can get an icon; null nodes and parents map to EMPTY, which has no icon.
        if (node != null && node.isLeaf()) {
            // Status substrings are tested in this order, and a null status throws. Example:
            // "Update Available: 2.0" gives the download icon when SELECTED and the cancel icon
            // when NOT_SELECTED. DONT_CARE falls through to EMPTY.
            if (node.getStatus().contains("Update Available")) {
                if (node.getState() == ThreeStateCheckBox.State.NOT_SELECTED) {
                    return new IconInfo(AllIcons.Actions.Cancel, "Action: Uninstall SDK");
                } else if (node.getState() == ThreeStateCheckBox.State.SELECTED) {
                    return new IconInfo(AllIcons.Actions.Download, "Action: Update SDK");
                }
            } else if (node.getStatus().contains("Not Installed")) {
                if (node.getState() == ThreeStateCheckBox.State.SELECTED) {
                    return new IconInfo(AllIcons.Actions.Download, "Action: Install SDK");
                }
            } else {
                if (node.getState() == ThreeStateCheckBox.State.NOT_SELECTED) {
                    return new IconInfo(AllIcons.Actions.Cancel, "Action: Uninstall SDK");
                }
            }
            return IconInfo.EMPTY;
        }
        return IconInfo.EMPTY;
    }
}
