// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.util;

@FunctionalInterface
public interface ThrowableComputable<T, E extends Throwable> {
    T compute() throws E;
}
