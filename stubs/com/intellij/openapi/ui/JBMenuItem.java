// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.ui;

import javax.swing.JMenuItem;

public class JBMenuItem extends JMenuItem {
    public JBMenuItem(String text) {
        super(text);
    }
}
