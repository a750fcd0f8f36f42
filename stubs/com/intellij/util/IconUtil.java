// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util;

import com.intellij.icons.AllIcons;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

public class IconUtil {
    public static Icon getAddIcon() {
        return AllIcons.General.Add;
    }

    /**
     * The icon drawn at the scale.
     */
    public static Icon scale(Icon icon, Component ancestor, float scale) {
        return new Icon() {
            @Override
            public void paintIcon(Component component, Graphics graphics, int x, int y) {
                Graphics2D scaled = (Graphics2D) graphics.create();
                scaled.translate(x, y);
                scaled.scale(scale, scale);
                icon.paintIcon(component, scaled, 0, 0);
                scaled.dispose();
            }

            @Override
            public int getIconWidth() {
                return Math.round(icon.getIconWidth() * scale);
            }

            @Override
            public int getIconHeight() {
                return Math.round(icon.getIconHeight() * scale);
            }
        };
    }
}
