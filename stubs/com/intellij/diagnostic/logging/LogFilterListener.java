// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.diagnostic.logging;

/** Told when the text filter of a log changes. */
public interface LogFilterListener {
    void onTextFilterChange();
}
