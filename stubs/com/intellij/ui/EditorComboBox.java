// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

import javax.swing.JComboBox;

/** A combo box whose items are texts. */
public class EditorComboBox extends JComboBox<Object> {
    public EditorComboBox(String text) {
        setEditable(true);
        setSelectedItem(text);
    }
}
