// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.util;

/** Supplies a value. */
@FunctionalInterface
public interface Getter<T> {
    T get();
}
