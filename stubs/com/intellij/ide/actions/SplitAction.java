// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.actions;

import com.intellij.openapi.util.Key;

/** Splits the editor area. */
public final class SplitAction {
    /** A file whose editor must not be split. */
    public static final Key<Boolean> FORBID_TAB_SPLIT = Key.create("FORBID_TAB_SPLIT");

    private SplitAction() {
    }
}
