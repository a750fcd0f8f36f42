// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

import java.awt.Insets;

import javax.swing.JRootPane;

/**
 * The balloons of a root pane, kept inside its insets.
 */
public class BalloonLayoutImpl implements BalloonLayout {
    private final JRootPane myParent;

    private final Insets myInsets;

    public BalloonLayoutImpl(JRootPane parent, Insets insets) {
        myParent = parent;
        myInsets = insets;
    }
}
