/*
 * Shared constants: a language name, two icons loaded from plugin resources, two debugger mode
 * labels and the default build variant.
 */
package com.huawei.ace.debug.utils;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/**
 * 常量类
 *
 */
public interface AceConstants {
    String JAVA_SCRIPT = "JavaScript";

    Icon ARK_ICON_16 = IconLoader.findIcon("/icons/ark16_16_32.png");

    Icon SINGLE_DEVICE = IconLoader.findIcon("/icons/single_device.png");

    String JS_DEBUGGER = "Js Only";

    String DUAL_JS_DEBUGGER = "Dual(Js +Java)";

    String DEFAULT_VARIANT = "debug";
}
