// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.io;

/** A stored string; null stays null. */
public final class StringRef {
    private final String string;

    private StringRef(String string) {
        this.string = string;
    }

    public static StringRef fromString(String string) {
        return string == null ? null : new StringRef(string);
    }

    public String getString() {
        return string;
    }

    @Override
    public String toString() {
        return string;
    }
}
