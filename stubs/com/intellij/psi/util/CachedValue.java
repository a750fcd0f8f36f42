// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.util;

/** A value computed on demand and computed again when one of its dependencies changed. */
public interface CachedValue<T> {
    T getValue();

    boolean hasUpToDateValue();
}
