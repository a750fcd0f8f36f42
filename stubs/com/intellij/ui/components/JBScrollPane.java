// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui.components;

import javax.swing.JScrollPane;
import java.awt.Component;

public class JBScrollPane extends JScrollPane {
    public JBScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
        super(view, vsbPolicy, hsbPolicy);
    }

    public JBScrollPane() {
        super();
    }

    public JBScrollPane(Component view) {
        super(view);
    }
}
