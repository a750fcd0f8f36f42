// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.lookup;

/** Told when an item of a lookup is chosen. */
public interface LookupListener {
    default void itemSelected(LookupEvent event) {
    }
}
