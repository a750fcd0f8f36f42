/*
 * Loads the HarmonyOS test icons once, at class initialization, from classpath resources through
 * the IDE icon manager, resolving each path against this class; the constants are the shared icon
 * instances.
 */
package com.huawei.ohostest.utils;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

public class IconUtills {
    public static final Icon HARMONYOS_JUNIT_PNG = load("/icon/HarmonyOS_JUnit.png");
    public static final Icon HARMONYOS_JUNIT_SVG = load("/icon/HarmonyOS_JUnit.svg");
    public static final Icon HARMONYOS_JSUNIT_PNG = load("/icon/HarmonyOS_JSUnit.png");
    public static final Icon HARMONYOS_JSUNIT_SVG = load("/icon/HarmonyOS_JSUnit.svg");
    public static final Icon HARMONYOS_UNIT_TEST_SVG = load("/icon/HarmonyOS_UnitTest.svg");

    private static Icon load(String path) {
        return IconManager.getInstance().getIcon(path, IconUtills.class);
    }
}
