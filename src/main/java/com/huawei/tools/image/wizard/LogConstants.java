/*
 * Colors and a font family for the install log view. Each color comes from a theme key and falls
 * back to a light and dark pair, or to a fixed color, when the theme lacks that key.
 */
package com.huawei.tools.image.wizard;

import com.intellij.ui.Gray;
import com.intellij.ui.JBColor;

import java.awt.Color;

public class LogConstants {
    public static final Color LOG_INFO_COLOR = JBColor.namedColor("Label.infoForeground",
            new JBColor(Gray._120, Gray._140));

    public static final Color LOG_WARN_COLOR = JBColor.namedColor("Component.warningFocusColor",
            new Color(0xe2a53a));

    public static final Color LOG_ERROR_COLOR = JBColor.namedColor("Label.errorForeground",
            new JBColor(new Color(0xc7222d), JBColor.RED));

    public static final String LOG_FONT_FAMILY = "Monospaced";
}
