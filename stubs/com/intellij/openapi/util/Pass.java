// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.util;

/** A callback that is passed one value. */
public abstract class Pass<T> {
    public abstract void pass(T t);
}
