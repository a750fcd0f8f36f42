// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

import javax.swing.JLabel;

public class SimpleColoredComponent extends JLabel {
    private final StringBuilder fragments = new StringBuilder();

    public void append(String fragment) {
        append(fragment, SimpleTextAttributes.REGULAR_ATTRIBUTES);
    }

    // The fragments are shown as one plain text; the attributes give its colour and style.
    public void append(String fragment, SimpleTextAttributes attributes) {
        fragments.append(fragment);
        setText(fragments.toString());
        if (attributes.getFgColor() != null) {
            setForeground(attributes.getFgColor());
        }
        setFont(getFont().deriveFont(attributes.getStyle()));
    }

    public void clear() {
        fragments.setLength(0);
        setText("");
    }
}
