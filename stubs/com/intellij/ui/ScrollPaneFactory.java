// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

import java.awt.Component;

import javax.swing.JScrollPane;

public class ScrollPaneFactory {
    public static JScrollPane createScrollPane(Component view) {
        return new JScrollPane(view);
    }

    public static JScrollPane createScrollPane(Component view, boolean withoutBorder) {
        JScrollPane pane = new JScrollPane(view);
        if (withoutBorder) {
            pane.setBorder(null);
        }
        return pane;
    }

    /**
     * Ignores the sides, which the IDE's factory draws a border on.
     */
    public static JScrollPane createScrollPane(Component view, int sideBorders) {
        return new JScrollPane(view);
    }
}
