/*
 * Supplies the "Status" column, showing the string from each node's getStatus.
 */
package com.huawei.deveco.sdkmanager.ui.service;

import com.intellij.util.ui.ColumnInfo;

import org.jetbrains.annotations.Nullable;

public class StatusColumnInfo extends ColumnInfo<ComponentTreeNode, String> {

    public StatusColumnInfo() {
        super("Status");
    }

    @Nullable
    @Override
    public String valueOf(final ComponentTreeNode componentTreeNode) {
        return componentTreeNode.getStatus();
    }
}
