package com.huawei.histudio.zidl;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/**
 * Icons of ZIDL files and interfaces.
 */
public final class ZidlIcons {
    public static final Icon INTERFACE = IconLoader.getIcon("/icons/zidl-interface.png");

    private ZidlIcons() {
    }
}
