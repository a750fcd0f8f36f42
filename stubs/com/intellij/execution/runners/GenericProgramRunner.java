// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;

/** Runs a configuration's state and shows its console and process as run content. */
public abstract class GenericProgramRunner implements ProgramRunner<Object> {
    @Override
    public void execute(ExecutionEnvironment environment) throws ExecutionException {
        RunProfileState state = environment.getState();
        if (state == null) {
            return;
        }
        ExecutionResult result = state.execute(environment.getExecutor(), this);
        if (result == null) {
            return;
        }
        RunContentDescriptor descriptor = new RunContentDescriptor(result.getExecutionConsole(),
                result.getProcessHandler(), result.getExecutionConsole() == null ? null
                : result.getExecutionConsole().getComponent(), environment.getRunProfile().getName());
        RunContentManager.getInstance(environment.getProject()).showRunContent(environment.getExecutor(), descriptor);
    }
}
