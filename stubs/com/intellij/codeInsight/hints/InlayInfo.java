// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.hints;

/** A hint shown in the text at an offset, e.g. a parameter name before an argument. */
public class InlayInfo {
    private final String text;

    private final int offset;

    public InlayInfo(String text, int offset) {
        this.text = text;
        this.offset = offset;
    }

    public String getText() {
        return text;
    }

    public int getOffset() {
        return offset;
    }
}
