// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;

/** Runs a configuration's state and shows its console and process as run content. */
public class AndroidProgramRunner implements ProgramRunner<Object> {
    @Override
    public String getRunnerId() {
        return "AndroidProgramRunner";
    }

    @Override
    public boolean canRun(String executorId, RunProfile profile) {
        return profile instanceof AndroidRunConfigurationBase && (DefaultRunExecutor.EXECUTOR_ID.equals(executorId)
                || DefaultDebugExecutor.EXECUTOR_ID.equals(executorId));
    }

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
