// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

import java.awt.Component;
import javax.swing.JComponent;
import javax.swing.JLabel;

/** Makes titled separators between the parts of a panel. */
public class SeparatorFactory {
    public static JComponent createSeparator(String text, Component labelFor) {
        JLabel separator = new JLabel(text);
        separator.setLabelFor(labelFor);
        return separator;
    }
}
