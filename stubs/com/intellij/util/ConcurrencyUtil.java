// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util;

/** Thread helpers. */
public final class ConcurrencyUtil {
    private ConcurrencyUtil() {
    }

    /** Runs the task with the current thread renamed, then gives the thread its name back. */
    public static void runUnderThreadName(String name, Runnable runnable) {
        Thread thread = Thread.currentThread();
        String oldName = thread.getName();
        thread.setName(name);
        try {
            runnable.run();
        } finally {
            thread.setName(oldName);
        }
    }
}
