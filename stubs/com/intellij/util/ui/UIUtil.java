// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.ui;

import java.awt.Color;
import java.awt.Font;
import java.util.Locale;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class UIUtil {
    public static void invokeLaterIfNeeded(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    public static Font getLabelFont() {
        return UIManager.getFont("Label.font");
    }

    public static Color getLabelForeground() {
        return UIManager.getColor("Label.foreground");
    }

    public static Color getPanelBackground() {
        return UIManager.getColor("Panel.background");
    }

    /**
     * Always false here, whatever the look and feel is; the host's version returns true under
     * Darcula.
     */
    public static boolean isUnderDarcula() {
        return false;
    }

    /**
     * The focused flag is ignored here, whereas the host's version gives a different colour for an
     * unfocused list.
     */
    public static Color getListSelectionForeground(boolean focused) {
        return UIManager.getColor("List.selectionForeground");
    }

    public static final java.awt.Insets PANEL_REGULAR_INSETS = new java.awt.Insets(8, 12, 8, 12);

    /**
     * The stand-in's windows keep the look and feel's own header.
     */
    public static void decorateWindowHeader(javax.swing.JRootPane rootPane) {
    }

    public enum FontColor {
        NORMAL,
        BRIGHTER
    }

    public static String getCssFontDeclaration(Font font, Color fgColor, Color linkColor, String liImg) {
        StringBuilder css = new StringBuilder("<style>body {font-family: \"").append(font.getFamily())
            .append("\"; font-size: ").append(font.getSize()).append("pt;");
        if (fgColor != null) {
            css.append(" color: ").append(String.format(Locale.ENGLISH, "#%06x", fgColor.getRGB() & 0xFFFFFF)).append(';');
        }
        css.append('}');
        if (linkColor != null) {
            css.append(" a {color: ").append(String.format(Locale.ENGLISH, "#%06x", linkColor.getRGB() & 0xFFFFFF))
                .append(";}");
        }
        return css.append("</style>").toString();
    }
}
