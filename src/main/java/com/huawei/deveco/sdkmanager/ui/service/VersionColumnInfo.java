/*
 * Defines the tree column: TreeTableModel.class marks it as the column drawn as the tree, and
 * valueOf returns the header name for every row.
 */
package com.huawei.deveco.sdkmanager.ui.service;

import com.intellij.ui.treeStructure.treetable.TreeTableModel;
import com.intellij.util.ui.ColumnInfo;

import org.jetbrains.annotations.Nullable;

public class VersionColumnInfo extends ColumnInfo<ComponentTreeNode, String> {

    private String name;

    public VersionColumnInfo(String name) {
        super(name);
        this.name = name;
    }

    @Override
    public final Class getColumnClass() {
        return TreeTableModel.class;
    }

    @Nullable
    @Override
    public String valueOf(ComponentTreeNode object) {
        return name;
    }
}
