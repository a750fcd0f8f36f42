// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.ui;

import com.intellij.execution.process.ProcessHandler;

public interface ConsoleView extends ExecutionConsole {
    void print(String text, ConsoleViewContentType contentType);

    void clear();

    void scrollTo(int offset);

    void attachToProcess(ProcessHandler processHandler);

    /** The console's own toolbar actions. */
    default com.intellij.openapi.actionSystem.AnAction[] createConsoleActions() {
        return new com.intellij.openapi.actionSystem.AnAction[0];
    }
}
