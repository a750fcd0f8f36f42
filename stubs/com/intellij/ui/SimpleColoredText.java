// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

import java.util.ArrayList;

/** Text in fragments, each with its attributes. */
public class SimpleColoredText {
    private final ArrayList<String> texts = new ArrayList<>();
    private final ArrayList<SimpleTextAttributes> attributes = new ArrayList<>();

    public void append(String fragment, SimpleTextAttributes fragmentAttributes) {
        texts.add(fragment);
        attributes.add(fragmentAttributes);
    }

    public ArrayList<String> getTexts() {
        return texts;
    }

    public ArrayList<SimpleTextAttributes> getAttributes() {
        return attributes;
    }

    /** The fragments joined. */
    @Override
    public String toString() {
        return String.join("", texts);
    }
}
