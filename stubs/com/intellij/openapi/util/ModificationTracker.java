// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.util;

/** Counts the changes of something; a new count means a change. */
@FunctionalInterface
public interface ModificationTracker {
    ModificationTracker NEVER_CHANGED = () -> 0;

    long getModificationCount();
}
