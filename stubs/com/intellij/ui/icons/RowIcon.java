// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui.icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/** Icons drawn side by side, one a slot. */
public class RowIcon implements Icon {
    private final Icon[] icons;

    public RowIcon(int iconCount) {
        icons = new Icon[iconCount];
    }

    public void setIcon(Icon icon, int layer) {
        icons[layer] = icon;
    }

    public Icon getIcon(int layer) {
        return icons[layer];
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        int left = x;
        for (Icon icon : icons) {
            if (icon != null) {
                icon.paintIcon(c, g, left, y);
                left += icon.getIconWidth();
            }
        }
    }

    @Override
    public int getIconWidth() {
        int width = 0;
        for (Icon icon : icons) {
            width += icon == null ? 0 : icon.getIconWidth();
        }
        return width;
    }

    @Override
    public int getIconHeight() {
        int height = 0;
        for (Icon icon : icons) {
            height = Math.max(height, icon == null ? 0 : icon.getIconHeight());
        }
        return height;
    }
}
