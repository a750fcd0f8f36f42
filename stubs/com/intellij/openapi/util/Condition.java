// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.util;

@FunctionalInterface
public interface Condition<T> {
    boolean value(T t);
}
