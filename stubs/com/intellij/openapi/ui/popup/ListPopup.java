// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.ui.popup;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JComponent;

/** A popup list of choices. */
public class ListPopup extends JBPopup {
    public ListPopup(JComponent content) {
        super(content);
    }

    public void showInCenterOf(Component owner) {
        showUnderneathOf(owner);
    }

    /** Under a headless run nothing can show, so it only says so. */
    public void showInFocusCenter() {
        Component owner = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (GraphicsEnvironment.isHeadless() || owner == null) {
            System.out.println("[host] popup list shown in the focus center");
            return;
        }
        showUnderneathOf(owner);
    }
}
