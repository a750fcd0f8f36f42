// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.application;

/**
 * How a command ended: what it threw, if anything.
 */
public class RunResult<T> {
    private Throwable myThrowable;

    public Throwable getThrowable() {
        return myThrowable;
    }

    public void setThrowable(Throwable throwable) {
        myThrowable = throwable;
    }
}
