// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.ui;

public class JBUI {
    /** The stand-in draws at scale 1. */
    public static int scale(int size) {
        return size;
    }

    /**
     * Not scaled, unlike the host's JBUI.size, which multiplies by the UI scale.
     */
    public static java.awt.Dimension size(int width, int height) {
        return new java.awt.Dimension(width, height);
    }

    public static java.awt.Dimension size(java.awt.Dimension size) {
        return new java.awt.Dimension(size);
    }

    public static class Borders {
        /**
         * Offsets are taken as plain pixels, where the host's borders scale them.
         */
        public static JBEmptyBorder empty(int top, int left, int bottom, int right) {
            return new JBEmptyBorder(top, left, bottom, right);
        }

        public static JBEmptyBorder empty(int topAndBottom, int leftAndRight) {
            return new JBEmptyBorder(topAndBottom, leftAndRight, topAndBottom, leftAndRight);
        }

        public static JBEmptyBorder empty(int offset) {
            return new JBEmptyBorder(offset, offset, offset, offset);
        }

        public static javax.swing.border.Border customLine(java.awt.Color color, int top, int left, int bottom,
            int right) {
            return javax.swing.BorderFactory.createMatteBorder(top, left, bottom, right, color);
        }

        public static JBEmptyBorder emptyTop(int offset) {
            return new JBEmptyBorder(offset, 0, 0, 0);
        }
    }

    public static class Fonts {
        public static java.awt.Font smallFont() {
            java.awt.Font font = javax.swing.UIManager.getFont("Label.font");
            return font.deriveFont(font.getSize2D() - 2);
        }
    }

    /**
     * Unscaled insets, where the host gives scaled ones.
     */
    public static java.awt.Insets insetsLeft(int left) {
        return new java.awt.Insets(0, left, 0, 0);
    }

    public static java.awt.Insets insets(int all) {
        return insets(all, all, all, all);
    }

    public static java.awt.Insets insets(int top, int left, int bottom, int right) {
        return new java.awt.Insets(top, left, bottom, right);
    }
}
