// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.ui;

import java.awt.Insets;

public class JBInsets extends Insets {
    public JBInsets(int top, int left, int bottom, int right) {
        super(top, left, bottom, right);
    }
}
