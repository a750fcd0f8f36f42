/*
 * Pairs a dark and a light icon for each device-type filter, sort marker, row action and panel
 * control, and picks one of the two at call time from the current theme. Only the device-type
 * entries carry a display code; the others go through the two-argument constructor and leave it
 * null. The icons are static fields of HvdIcons, so the first use of this enum also initializes
 * that class and loads every icon it defines.
 */
package com.huawei.tools.idea.hvdmanager.utils;

import javax.swing.Icon;

/**
 * Icon Pair
 */
public enum HvdIconPair {
    /**
     * The seven DEVICE_TYPE_ entries are the only ones built with a code; it is the label text,
     * such as "Tablet" for the pad icons.
     */
    DEVICE_TYPE_ALL("All", HvdIcons.DEVICE_TYPE_ALL_DARK, HvdIcons.DEVICE_TYPE_ALL_LIGHT),
    DEVICE_TYPE_CAR("Car", HvdIcons.DEVICE_TYPE_CAR_DARK, HvdIcons.DEVICE_TYPE_CAR_LIGHT),
    DEVICE_TYPE_PAD("Tablet", HvdIcons.DEVICE_TYPE_PAD_DARK, HvdIcons.DEVICE_TYPE_PAD_LIGHT),
    DEVICE_TYPE_PHONE("Phone", HvdIcons.DEVICE_TYPE_PHONE_DARK, HvdIcons.DEVICE_TYPE_PHONE_LIGHT),
    DEVICE_TYPE_TV("TV", HvdIcons.DEVICE_TYPE_TV_DARK, HvdIcons.DEVICE_TYPE_TV_LIGHT),
    DEVICE_TYPE_WATCH("Wearable", HvdIcons.DEVICE_TYPE_WATCH_DARK, HvdIcons.DEVICE_TYPE_WATCH_LIGHT),
    DEVICE_TYPE_CUSTOM("Custom", HvdIcons.DEVICE_TYPE_CUSTOM_DARK, HvdIcons.DEVICE_TYPE_CUSTOM_LIGHT),

    /**
     * Sorting has a default state for each direction and no hover entry.
     */
    SORT_ASC_DEFAULT(HvdIcons.SORT_ASC_DEFAULT_DARK, HvdIcons.SORT_ASC_DEFAULT_LIGHT),
    SORT_DESC_DEFAULT(HvdIcons.SORT_DESC_DEFAULT_DARK, HvdIcons.SORT_DESC_DEFAULT_LIGHT),

    /**
     * Action icons come as DEFAULT and HOVER constants, so a component swaps between two constants
     * on mouse hover rather than asking one constant for two states.
     */
    ARROW_DEFAULT(HvdIcons.ARROW_DEFAULT_DARK, HvdIcons.ARROW_DEFAULT_LIGHT),
    ARROW_HOVER(HvdIcons.ARROW_HOVER_DARK, HvdIcons.ARROW_HOVER_LIGHT),
    DEVICE_COPY_DEFAULT(HvdIcons.COPY_DEFAULT_DARK, HvdIcons.COPY_DEFAULT_LIGHT),
    DEVICE_COPY_HOVER(HvdIcons.COPY_HOVER_DARK, HvdIcons.COPY_HOVER_LIGHT),
    DEVICE_EDIT_DEFAULT(HvdIcons.EDIT_DEFAULT_DARK, HvdIcons.EDIT_DEFAULT_LIGHT),
    DEVICE_EDIT_HOVER(HvdIcons.EDIT_HOVER_DARK, HvdIcons.EDIT_HOVER_LIGHT),
    DEVICE_CLONE_DEFAULT(HvdIcons.ICON_CLONE_DEFAULT_DARK, HvdIcons.ICON_CLONE_DEFAULT_LIGHT),
    DEVICE_CLONE_HOVER(HvdIcons.ICON_CLONE_HOVER, HvdIcons.ICON_CLONE_HOVER),
    DEVICE_DELETE_DEFAULT(HvdIcons.ICON_DELETE_DEFAULT_DARK, HvdIcons.ICON_DELETE_DEFAULT_LIGHT),
    DEVICE_DELETE_HOVER(HvdIcons.ICON_DELETE_HOVER_DARK, HvdIcons.ICON_DELETE_HOVER_DARK),

    SHOW_ADVANCE_DEFAULT(HvdIcons.SHOW_ADVANCE_DARK, HvdIcons.SHOW_ADVANCE_LIGHT),
    SHOW_ADVANCE_HOVER(HvdIcons.SHOW_ADVANCE_HOVER_DARK, HvdIcons.SHOW_ADVANCE_HOVER_LIGHT),
    HIDE_ADVANCE_DEFAULT(HvdIcons.HIDE_ADVANCE_DARK, HvdIcons.HIDE_ADVANCE_LIGHT),
    HIDE_ADVANCE_HOVER(HvdIcons.HIDE_ADVANCE_HOVER_DARK, HvdIcons.HIDE_ADVANCE_HOVER_LIGHT),
    HARDWARE_CLONE(HvdIcons.HARDWARE_CLONE_DARK, HvdIcons.HARDWARE_CLONE_LIGHT),
    HARDWARE_CLONE_DOWN(HvdIcons.HARDWARE_CLONE_DOWN_DARK, HvdIcons.HARDWARE_CLONE_DOWN_LIGHT),
    NEW_HARDWARE(HvdIcons.NEW_HARDWARE_DARK, HvdIcons.NEW_HARDWARE_LIGHT),

    DOWNLOAD_DEFAULT(HvdIcons.DOWNLOAD_DARK, HvdIcons.DOWNLOAD_LIGHT),
    DOWNLOAD_HOVER(HvdIcons.DOWNLOAD_HOVER_DARK, HvdIcons.DOWNLOAD_HOVER_LIGHT),
    HVD_MENU(HvdIcons.MENU_ACTION_DARK, HvdIcons.MENU_ACTION_LIGHT),
    ;

    /**
     * Label for device-type entries, and null for every other constant.
     */
    private String code = null;
    private final Icon iconDark;
    private final Icon iconLight;

    /**
     * Delegates with a null code, so entries built this way return null from getCode.
     */
    HvdIconPair(Icon iconDark, Icon iconLight) {
        this(null, iconDark, iconLight);
    }

    HvdIconPair(String code, Icon iconDark, Icon iconLight) {
        this.code = code;
        this.iconDark = iconDark;
        this.iconLight = iconLight;
    }

    /**
     * Callers must handle null here, since only the seven device-type entries set a code.
     */
    public String getCode() {
        return code;
    }

    /**
     * The theme is checked on each call rather than stored, so fetching the icon again after a
     * theme change gives the variant for the new theme.
     */
    public Icon getIcon() {
        if (HvdUtil.isDarkTheme()) {
            return iconDark;
        } else {
            return iconLight;
        }
    }
}
