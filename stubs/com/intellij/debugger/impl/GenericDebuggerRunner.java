// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.debugger.impl;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.runners.GenericProgramRunner;

/**
 * The Java plug-in's debug runner: under the Debug executor it runs the state of a configuration that no other
 * registered runner takes (an attach configuration, say) and shows the console and process it gives, if any.
 */
public class GenericDebuggerRunner extends GenericProgramRunner {
    @Override
    public String getRunnerId() {
        return "Debug";
    }

    @Override
    public boolean canRun(String executorId, RunProfile profile) {
        return DefaultDebugExecutor.EXECUTOR_ID.equals(executorId) && profile instanceof RunConfiguration
                && PROGRAM_RUNNER_EP.getExtensionList().stream()
                        .noneMatch(runner -> runner != this && runner.canRun(executorId, profile));
    }
}
