package com.huawei.ide.testapp.util;

import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field document that refuses an insertion after which the text no longer matches the
 * given pattern.
 */
public class SearchRegExp extends PlainDocument {
    private static final long serialVersionUID = 1L;

    private final Pattern pattern;

    public SearchRegExp(String regExp) {
        pattern = Pattern.compile(regExp);
    }

    @Override
    public void insertString(int offs, String str, AttributeSet attributeSet) throws BadLocationException {
        if (str == null) {
            return;
        }
        String current = getText(0, getLength());
        String result = current.substring(0, offs) + str + current.substring(offs);
        if (pattern.matcher(result).matches()) {
            super.insertString(offs, str, attributeSet);
        }
    }
}
