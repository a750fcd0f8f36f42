package com.huawei.deveco.sdkmanager.ui.service;

import javax.swing.Icon;

/**
 * Immutable pair of an icon and its screen-reader name.
 */
class IconInfo {
    /**
     * No icon is drawn, but assistive tools still hear that nothing changes.
     */
    public static final IconInfo EMPTY = new IconInfo(null, "Action: Not Modified");

    private final Icon icon;

    private final String accessibleName;

    IconInfo(Icon icon, String accessibleName) {
        this.icon = icon;
        this.accessibleName = accessibleName;
    }

    /**
     * Returns the icon to show.
     *
     * @return the icon to show.
     */
    public Icon getIcon() {
        return icon;
    }

    /**
     * Returns the accessible description of the icon.
     *
     * @return the accessible name.
     */
    public String getAccessibleName() {
        return accessibleName;
    }
}
