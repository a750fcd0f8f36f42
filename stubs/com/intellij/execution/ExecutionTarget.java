// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution;

public abstract class ExecutionTarget {
    public abstract String getId();

    public abstract String getDisplayName();
}
