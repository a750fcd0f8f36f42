// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.ui.popup;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/** A popup holding one component; under a headless run nothing can show, so it only says so. */
public class JBPopup {
    private final JComponent content;

    private final String title;

    public JBPopup(JComponent content) {
        this(content, null);
    }

    public JBPopup(JComponent content, String title) {
        this.content = content;
        this.title = title;
    }

    public void showUnderneathOf(Component owner) {
        if (GraphicsEnvironment.isHeadless() || !owner.isShowing()) {
            System.out.println("[host] popup " + content.getClass().getSimpleName() + " shown under " + owner.getClass().getSimpleName());
            return;
        }
        JPopupMenu popup = new JPopupMenu(title);
        popup.add(content);
        popup.show(owner, 0, owner.getHeight());
    }

    /** Shows the popup at the point; under a headless run nothing can show, so it only says so. */
    public void show(com.intellij.ui.awt.RelativePoint point) {
        if (GraphicsEnvironment.isHeadless() || point == null || point.getComponent() == null
                || !point.getComponent().isShowing()) {
            System.out.println("[host] popup " + content.getClass().getSimpleName() + " shown");
            return;
        }
        JPopupMenu popup = new JPopupMenu(title);
        popup.add(content);
        popup.show(point.getComponent(), point.getPoint().x, point.getPoint().y);
    }
}
