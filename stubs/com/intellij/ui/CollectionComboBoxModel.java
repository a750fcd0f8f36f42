// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * A combo box model of a list, with a selected item.
 */
public class CollectionComboBoxModel<T> extends DefaultComboBoxModel<T> {
    public CollectionComboBoxModel(List<T> items) {
        this(items, items.isEmpty() ? null : items.get(0));
    }

    public CollectionComboBoxModel(List<T> items, T selection) {
        super(new java.util.Vector<>(items));
        setSelectedItem(selection);
    }
}
