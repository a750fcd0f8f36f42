// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.ui;

import com.intellij.execution.process.ProcessHandler;

public interface ConsoleView extends ExecutionConsole {
    void print(String text, ConsoleViewContentType contentType);

    void clear();

    void scrollTo(int offset);

    void attachToProcess(ProcessHandler processHandler);
}
