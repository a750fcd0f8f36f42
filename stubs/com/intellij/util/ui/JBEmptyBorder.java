// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.ui;

import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;

public class JBEmptyBorder extends EmptyBorder {
    public JBEmptyBorder(int top, int left, int bottom, int right) {
        super(top, left, bottom, right);
    }

    /** Puts this border on the component and returns it. */
    public JComponent wrap(JComponent component) {
        component.setBorder(this);
        return component;
    }
}
