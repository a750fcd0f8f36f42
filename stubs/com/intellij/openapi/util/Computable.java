// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.util;

@FunctionalInterface
public interface Computable<T> {
    T compute();
}
