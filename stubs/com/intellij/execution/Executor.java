// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution;

import javax.swing.Icon;

public abstract class Executor {
    public abstract String getId();

    public abstract String getActionName();

    public String getToolWindowId() {
        return getId();
    }

    public Icon getIcon() {
        return null;
    }
}
