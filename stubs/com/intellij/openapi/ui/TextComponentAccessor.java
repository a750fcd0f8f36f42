// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.ui;

import javax.swing.JComboBox;

/** Reads and writes the text of a component. */
public interface TextComponentAccessor<T> {
    String getText(T component);

    void setText(T component, String text);

    /** The whole text of a combo box: its selected item. */
    TextComponentAccessor<JComboBox> STRING_COMBOBOX_WHOLE_TEXT = new TextComponentAccessor<JComboBox>() {
        @Override
        public String getText(JComboBox comboBox) {
            Object item = comboBox.getSelectedItem();
            return item == null ? "" : item.toString();
        }
    
        @Override
        public void setText(JComboBox comboBox, String text) {
            comboBox.setSelectedItem(text);
        }
    };
}
