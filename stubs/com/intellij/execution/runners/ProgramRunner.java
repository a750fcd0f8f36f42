// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.openapi.extensions.ExtensionPointName;

public interface ProgramRunner<Settings> {
    ExtensionPointName<ProgramRunner<?>> PROGRAM_RUNNER_EP = ExtensionPointName.create("com.intellij.programRunner");

    String getRunnerId();

    boolean canRun(String executorId, RunProfile profile);

    void execute(ExecutionEnvironment environment) throws ExecutionException;

    /** The registered runner that takes this executor and profile, or null. */
    static ProgramRunner<?> getRunner(String executorId, RunProfile settings) {
        for (ProgramRunner<?> runner : PROGRAM_RUNNER_EP.getExtensionList()) {
            if (runner.canRun(executorId, settings)) {
                return runner;
            }
        }
        return null;
    }
}
