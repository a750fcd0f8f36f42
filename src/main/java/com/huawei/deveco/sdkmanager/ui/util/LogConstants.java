/*
 * Theme-aware colors per log level, plus the font family, for log output.
 */
package com.huawei.deveco.sdkmanager.ui.util;

import com.intellij.ui.Gray;
import com.intellij.ui.JBColor;

import java.awt.Color;

/**
 * Log Constants.
 */
public class LogConstants {
    /**
     * namedColor takes the current theme's value for the key when one is defined, otherwise the
     * fallback; JBColor's two arguments are its light-theme and dark-theme colors.
     */
    public static final Color LOG_INFO_COLOR = JBColor.namedColor("Label.infoForeground", new JBColor(Gray._120, Gray._140));
    public static final Color LOG_WARN_COLOR = JBColor.namedColor("Component.warningFocusColor", new Color(0xE2A53A));
    public static final Color LOG_ERROR_COLOR = JBColor.namedColor("Label.errorForeground", new JBColor(new Color(0xC7222D), JBColor.RED));
    public static final String LOG_FONT_FAMILY = "Monospaced";
}
