package com.huawei.dap.util;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.openapi.util.Key;

/**
 * Prints the debugger's messages, one a line, into the output of the run's process handler. Until a
 * handler is set, messages are dropped.
 */
public class ProcessHandlerConsolePrinter implements ConsolePrinter {
    private volatile ProcessHandler processHandler;

    public ProcessHandler getProcessHandler() {
        return processHandler;
    }

    public void setProcessHandler(ProcessHandler processHandler) {
        this.processHandler = processHandler;
    }

    @Override
    public void stdout(String message) {
        print(message, ProcessOutputTypes.STDOUT);
    }

    @Override
    public void stderr(String message) {
        print(message, ProcessOutputTypes.STDERR);
    }

    private void print(String message, Key outputType) {
        ProcessHandler handler = processHandler;
        if (handler != null) {
            handler.notifyTextAvailable(message + "\n", outputType);
        }
    }
}
