// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutputTypes;

/** Prints each message as a line of the process's output. */
public class ProcessHandlerConsolePrinter implements ConsolePrinter {
    private ProcessHandler processHandler;

    public ProcessHandlerConsolePrinter(ProcessHandler processHandler) {
        this.processHandler = processHandler;
    }

    public void setProcessHandler(ProcessHandler processHandler) {
        this.processHandler = processHandler;
    }

    @Override
    public void stdout(String message) {
        if (processHandler != null) {
            processHandler.notifyTextAvailable(message + "\n", ProcessOutputTypes.STDOUT);
        }
    }

    @Override
    public void stderr(String message) {
        if (processHandler != null) {
            processHandler.notifyTextAvailable(message + "\n", ProcessOutputTypes.STDERR);
        }
    }
}
