/*
 * Program runner that keeps AndroidProgramRunner's execution and claims cross-module run
 * configurations under its own runner id. canRun accepts only HarmonyCrossRunConfiguration
 * profiles, and only with the standard Run or Debug executor; any other executor or profile type
 * is refused and left to other runners.
 */
package com.huawei.harmony.run;

import com.android.tools.idea.run.AndroidProgramRunner;
import com.huawei.harmony.run.configuration.HarmonyCrossRunConfiguration;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.executors.DefaultRunExecutor;

import org.jetbrains.annotations.NotNull;

/**
 * Launch program runner with cross module.
 *
 */
public class HarmonyCrossProgramRunner extends AndroidProgramRunner {

    @NotNull
    @Override
    public String getRunnerId() {
        return "HarmonyProgramRunner";
    }

    @Override
    public boolean canRun(@NotNull String executorId, @NotNull RunProfile profile) {
        // The profile type is checked only after the executor matches; for example, a Debug
        // request for any other profile type returns false.
        if (DefaultDebugExecutor.EXECUTOR_ID.equals(executorId)
                || DefaultRunExecutor.EXECUTOR_ID.equals(executorId)) {
            return profile instanceof HarmonyCrossRunConfiguration;
        }
        return false;
    }
}
