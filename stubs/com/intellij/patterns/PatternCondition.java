// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;

/** One further test of a pattern. */
public abstract class PatternCondition<T> {
    private final String debugMethodName;

    public PatternCondition(String debugMethodName) {
        this.debugMethodName = debugMethodName;
    }

    public String getDebugMethodName() {
        return debugMethodName;
    }

    public abstract boolean accepts(T t, ProcessingContext context);
}
