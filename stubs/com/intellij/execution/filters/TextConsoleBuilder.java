// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.filters;

import com.intellij.execution.ui.ConsoleView;

public abstract class TextConsoleBuilder {
    public abstract ConsoleView getConsole();

    public abstract void setViewer(boolean isViewer);
}
