/*
 * Holds a template's optional icon, fixed at construction and returned as is; null stands for no
 * icon.
 */
package com.huawei.tools.idea.templates;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

/**
 * A template's thumbnail.
 */
public final class TemplateImages {
    @Nullable
    private final Icon myIcon;

    public TemplateImages(@Nullable Icon icon) {
        myIcon = icon;
    }

    @Nullable
    public Icon getIcon() {
        return myIcon;
    }
}
