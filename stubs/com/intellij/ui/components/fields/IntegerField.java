// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui.components.fields;

import javax.swing.JTextField;

/** A text field for a whole number between a least and a greatest value. */
public class IntegerField extends JTextField {
    private final int minValue;
    private final int maxValue;

    public IntegerField(String valueName, int minValue, int maxValue) {
        super(4);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /** The number typed, kept within the bounds; the least value where the text is no number. */
    public int getValue() {
        try {
            return Math.max(minValue, Math.min(maxValue, Integer.parseInt(getText().trim())));
        } catch (NumberFormatException e) {
            return minValue;
        }
    }

    public void setValue(int value) {
        setText(String.valueOf(value));
    }
}
