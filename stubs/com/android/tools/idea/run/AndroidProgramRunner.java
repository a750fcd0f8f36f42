// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run;

import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.runners.GenericProgramRunner;

/** Runs an Android run configuration's state and shows its console and process as run content. */
public class AndroidProgramRunner extends GenericProgramRunner {
    @Override
    public String getRunnerId() {
        return "AndroidProgramRunner";
    }

    @Override
    public boolean canRun(String executorId, RunProfile profile) {
        return profile instanceof AndroidRunConfigurationBase && (DefaultRunExecutor.EXECUTOR_ID.equals(executorId)
                || DefaultDebugExecutor.EXECUTOR_ID.equals(executorId));
    }
}
