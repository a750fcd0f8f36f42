// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.ui.popup;

import javax.swing.JComponent;

public class JBPopupFactory {
    private static final JBPopupFactory INSTANCE = new JBPopupFactory();

    public static JBPopupFactory getInstance() {
        return INSTANCE;
    }

    public ComponentPopupBuilder createComponentPopupBuilder(JComponent content, JComponent preferredFocusedComponent) {
        return new ComponentPopupBuilder(content);
    }
}
