// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui.components;

import javax.swing.JCheckBox;

/** A check box. */
public class JBCheckBox extends JCheckBox {
    public JBCheckBox() {
    }

    public JBCheckBox(String text) {
        super(text);
    }
}
