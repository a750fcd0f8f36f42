// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.openapi.actionSystem.AnAction;

public class DefaultExecutionResult implements ExecutionResult {
    private final ExecutionConsole console;
    private final ProcessHandler processHandler;
    private AnAction[] actions = new AnAction[0];

    public DefaultExecutionResult(ExecutionConsole console, ProcessHandler processHandler) {
        this.console = console;
        this.processHandler = processHandler;
    }

    /**
     * Unlike the IDE's result, which keeps restart actions apart from getActions, this stub makes
     * them what getActions returns.
     */
    public void setRestartActions(AnAction... restartActions) {
        this.actions = restartActions;
    }

    @Override
    public ExecutionConsole getExecutionConsole() {
        return console;
    }

    @Override
    public AnAction[] getActions() {
        return actions;
    }

    @Override
    public ProcessHandler getProcessHandler() {
        return processHandler;
    }
}
