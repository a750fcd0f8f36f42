// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.folding;

/** Folding regions that fold and unfold together. */
public final class FoldingGroup {
    private final String name;

    private FoldingGroup(String name) {
        this.name = name;
    }

    public static FoldingGroup newGroup(String name) {
        return new FoldingGroup(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
