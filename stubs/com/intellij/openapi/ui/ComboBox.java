// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.ui;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/** A combo box. */
public class ComboBox<E> extends JComboBox<E> {
    public ComboBox() {
        super();
    }

    public ComboBox(E[] items) {
        super(items);
    }

    public ComboBox(ComboBoxModel<E> model) {
        super(model);
    }
}
