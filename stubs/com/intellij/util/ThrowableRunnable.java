// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util;

@FunctionalInterface
public interface ThrowableRunnable<T extends Throwable> {
    void run() throws T;
}
