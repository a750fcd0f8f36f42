// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.util.TextRange;

/** A text range between two offsets. */
public class TextRangeInterval extends TextRange {
    public TextRangeInterval(int startOffset, int endOffset) {
        super(startOffset, endOffset);
    }
}
