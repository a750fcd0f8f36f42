// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.lookup;

/** Decides what a character typed while a lookup is shown does to it. */
public abstract class CharFilter {
    /** Null: no opinion, the next filter decides. */
    public abstract Result acceptChar(char c, int prefixLength, Lookup lookup);

    public enum Result {
        ADD_TO_PREFIX,
        SELECT_ITEM_AND_FINISH_LOOKUP,
        HIDE_LOOKUP
    }
}
