// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui.components;

import javax.swing.JTextField;

public class JBTextField extends JTextField {
    public JBTextField() {
        super();
    }

    public JBTextField(String text) {
        super(text);
    }
}
