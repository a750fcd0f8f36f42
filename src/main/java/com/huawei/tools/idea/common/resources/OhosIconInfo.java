/*
 * Loads the plugin's menu and device icons once, as static constants, from image resources found
 * relative to this class. Device icons mostly come in light and dark pairs kept in separate
 * folders; choosing between them is left to callers.
 */
package com.huawei.tools.idea.common.resources;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/**
 * Logo设置
 */
public class OhosIconInfo {
    /**
     * Every constant is created when the class is first used, so each icon file is looked up once
     * and then shared.
     */
    public static final Icon HARMONY_HAP = load("/icons/menu_icons/harmonyHap.png", 1.0F);
    public static final Icon HARMONY_HAR = load("/icons/menu_icons/harmonyHar.png", 1.0F);
    public static final Icon HARMONY_APP = load("/icons/menu_icons/harmonyApp.png", 1.0F);
    public static final Icon HELP_ICON = load("/icons/menu_icons/help.png", 1.0F);

    public static final Icon HARMONY_CAR_LIGHT = load("/icons/devices/light/car-light.png", 1.0F);
    public static final Icon HARMONY_CAR_DARK = load("/icons/devices/dark/car-dark.png", 1.0F);

    public static final Icon HARMONY_TV_LIGHT = load("/icons/devices/light/tv-light.png", 1.0F);
    public static final Icon HARMONY_TV_DARK = load("/icons/devices/dark/tv-dark.png", 1.0F);

    public static final Icon HARMONY_PHONE_LIGHT = load("/icons/devices/light/phone-light.png", 1.0F);
    public static final Icon HARMONY_PHONE_DARK = load("/icons/devices/dark/phone-dark.png", 1.0F);

    public static final Icon HARMONY_TABLET_LIGHT = load("/icons/devices/light/tablet-light.png", 1.0F);
    public static final Icon HARMONY_TABLET_DARK = load("/icons/devices/dark/tablet-dark.png", 1.0F);

    /**
     * Only a light variant is defined for the router icon.
     */
    public static final Icon HARMONY_ROUTER_LIGHT = load("/icons/devices/light/router-light.png", 1.0F);
    /**
     * The resource path contains a space, which must match the file name exactly for the lookup to
     * find it.
     */
    public static final Icon HARMONY_SMART_VISION_LIGHT = load("/icons/devices/light/smart vision-light.png", 1.0F);
    public static final Icon HARMONY_SMART_VISION_DARK = load("/icons/devices/dark/smart vision-dark.png", 1.0F);

    public static final Icon HARMONY_WEARABLE_LIGHT = load("/icons/devices/light/wearable-light.png", 1.0F);
    public static final Icon HARMONY_WEARABLE_DARK = load("/icons/devices/dark/wearable-dark.png", 1.0F);

    public static final Icon HARMONY_LITE_WEARABLE_LIGHT = load("/icons/devices/light/liteWearable-light.png", 1.0F);
    public static final Icon HARMONY_LITE_WEARABLE_DARK = load("/icons/devices/dark/liteWearable-dark.png", 1.0F);

    /**
     * IconLoader.findIcon resolves the path against this class's resources and returns null when
     * no icon is found, so a missing file leaves the constant null instead of failing class
     * loading.
     */
    public static Icon load(String path, float iconScale) {
        return IconLoader.findIcon(path, OhosIconInfo.class);
    }
}
