// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/** Lays components out top to bottom, each as wide as the container, with gaps between them. */
public class VerticalFlowLayout implements LayoutManager {
    private final int hGap;
    private final int vGap;

    public VerticalFlowLayout() {
        this(5, 5);
    }

    public VerticalFlowLayout(int hGap, int vGap) {
        this.hGap = hGap;
        this.vGap = vGap;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        int width = 0;
        int height = 0;
        for (Component component : parent.getComponents()) {
            if (component.isVisible()) {
                Dimension size = component.getPreferredSize();
                width = Math.max(width, size.width);
                height += size.height + vGap;
            }
        }
        return new Dimension(width + insets.left + insets.right + 2 * hGap, height + insets.top + insets.bottom + vGap);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        int y = insets.top + vGap;
        int width = parent.getWidth() - insets.left - insets.right - 2 * hGap;
        for (Component component : parent.getComponents()) {
            if (component.isVisible()) {
                int height = component.getPreferredSize().height;
                component.setBounds(insets.left + hGap, y, width, height);
                y += height + vGap;
            }
        }
    }
}
