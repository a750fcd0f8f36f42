// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

import javax.swing.DefaultComboBoxModel;

/** A combo box model of all the constants of an enum, the first selected. */
public class EnumComboBoxModel<E extends Enum<E>> extends DefaultComboBoxModel<E> {
    public EnumComboBoxModel(Class<E> enumClass) {
        super(enumClass.getEnumConstants());
    }
}
