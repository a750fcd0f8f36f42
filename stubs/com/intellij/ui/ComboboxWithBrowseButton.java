// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

import com.intellij.openapi.ui.ComponentWithBrowseButton;
import javax.swing.JComboBox;

/** A combo box with a browse button. */
public class ComboboxWithBrowseButton extends ComponentWithBrowseButton<JComboBox> {
    public ComboboxWithBrowseButton() {
        super(new JComboBox<Object>(), null);
    }

    public JComboBox getComboBox() {
        return getChildComponent();
    }
}
