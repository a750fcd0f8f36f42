/*
 * Insertions and replacements pass only when their whole text is digits. A paste of "12a" is
 * rejected entirely, not trimmed to "12".
 */
package com.huawei.codecomplete.app.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Lets only digits into a text field, so that it holds a non-negative integer or nothing.
 */
public class IntFilter extends DocumentFilter {
    @Override
    public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr)
            throws BadLocationException {
        if (isDigits(string)) {
            super.insertString(fb, offset, string, attr);
        }
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
            throws BadLocationException {
        // A null replacement text is a pure deletion, so it is let through and digits can still be
        // removed.
        if (text == null || isDigits(text)) {
            super.replace(fb, offset, length, text, attrs);
        }
    }

    private static boolean isDigits(String text) {
        return text != null && text.chars().allMatch(Character::isDigit);
    }
}
