// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/** A square of one colour. */
public class ColorIcon implements Icon {
    private final int size;
    private final Color color;

    public ColorIcon(int size, Color color) {
        this.size = size;
        this.color = color;
    }

    public Color getIconColor() {
        return color;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        g.setColor(color);
        g.fillRect(x, y, size, size);
    }

    @Override
    public int getIconWidth() {
        return size;
    }

    @Override
    public int getIconHeight() {
        return size;
    }
}
