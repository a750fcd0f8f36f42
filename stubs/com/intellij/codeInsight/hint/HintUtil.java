// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.hint;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JLabel;

/** Labels of hints. */
public final class HintUtil {
    private static final Color ERROR_COLOR = new Color(0xFFDCDC);

    private HintUtil() {
    }

    public static JComponent createErrorLabel(String text) {
        JLabel label = new JLabel(text);
        label.setOpaque(true);
        label.setBackground(ERROR_COLOR);
        return label;
    }

    public static Color getErrorColor() {
        return ERROR_COLOR;
    }
}
