/*
 * Table column showing each tree node's version string, under the header name passed to the
 * constructor.
 */
package com.huawei.deveco.sdkmanager.ui.service;

import com.intellij.util.ui.ColumnInfo;

import org.jetbrains.annotations.Nullable;

public class CommonColumnInfo extends ColumnInfo<ComponentTreeNode, String> {
    public CommonColumnInfo(String name) {
        super(name);
    }

    @Nullable
    @Override
    public String valueOf(ComponentTreeNode componentTreeNode) {
        return componentTreeNode.getVersion();
    }
}
