/*
 * Loads the plugin's icons from classpath resources once, when the class is first used, and shares
 * them as constants for the rest of the plugin.
 */
package com.huawei.harmony.utils;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/**
 * Resource file tool class
 */
public class ResourceUtils {
    public static final Icon ARK_ICON_16 = IconLoader.findIcon("/icons/ark16_16_32.png");
    public static final Icon SINGLE_DEVICE = IconLoader.findIcon("/icons/single-device.png");
    public static final Icon CROSS_DEVICE = IconLoader.findIcon("/icons/cross-device.png");
    public static final Icon PHONE = IconLoader.findIcon("/icons/phone.png");
    public static final Icon WATCH = IconLoader.findIcon("/icons/watch.png");
    public static final Icon TV = IconLoader.findIcon("/icons/tv.png");
    public static final Icon PAD = IconLoader.findIcon("/icons/pad.png");
    public static final Icon LITE_WEARABLE_FILE = IconLoader.findIcon("/icons/fitnesswatch.svg");
    public static final Icon SMART_VISION_FILE = IconLoader.findIcon("/icons/smartvision.svg");

    /**
     * Private constructor keeps the class from being instantiated; only its static icons are meant
     * to be used.
     */
    private ResourceUtils() {
    }
}
