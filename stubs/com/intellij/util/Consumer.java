// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util;

/** Takes one value. */
@FunctionalInterface
public interface Consumer<T> {
    void consume(T t);
}
