// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.roots.ui.util;

import java.util.Objects;

public class CompositeAppearance {
    private final StringBuilder text = new StringBuilder();

    public DequeEnd getEnding() {
        return new DequeEnd();
    }

    public String getText() {
        return text.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompositeAppearance && getText().equals(((CompositeAppearance) o).getText());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getText());
    }

    /** Appends text at the end of the appearance. */
    public class DequeEnd {
        public void addText(String added) {
            text.append(added);
        }
    }
}
