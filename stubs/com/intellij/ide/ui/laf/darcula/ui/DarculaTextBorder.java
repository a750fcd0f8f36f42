// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.ui.laf.darcula.ui;

import javax.swing.border.EmptyBorder;

/**
 * The margin of a text field.
 */
public class DarculaTextBorder extends EmptyBorder {
    public DarculaTextBorder() {
        super(3, 5, 3, 5);
    }
}
