// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.template;

/** A result that is a text. */
public class TextResult implements Result {
    private final String text;

    public TextResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
