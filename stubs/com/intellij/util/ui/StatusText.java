// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.ui;

/**
 * The text a component shows in grey while it holds nothing, e.g. an empty text field's placeholder.
 */
public class StatusText {
    private String myText = "";

    public StatusText setText(String text) {
        myText = text == null ? "" : text;
        return this;
    }

    public String getText() {
        return myText;
    }
}
