// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.completion;

/** Names an offset that an insertion context keeps current while the document changes. */
public final class OffsetKey {
    private final String name;

    private OffsetKey(String name) {
        this.name = name;
    }

    public static OffsetKey create(String name) {
        return new OffsetKey(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
