// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.openapi.diagnostic.Logger;

public class ProgramRunnerUtil {
    private static final Logger LOG = Logger.getInstance(ProgramRunnerUtil.class);

    /** Runs the configuration with the registered runner that takes it; logs when there is none. */
    public static void executeConfiguration(RunnerAndConfigurationSettings configuration, Executor executor) {
        RunConfiguration profile = configuration.getConfiguration();
        ProgramRunner<?> runner = ProgramRunner.getRunner(executor.getId(), profile);
        if (runner == null) {
            LOG.warn("No runner for " + executor.getId() + " of " + profile.getName());
            return;
        }
        ExecutionEnvironment environment =
                new ExecutionEnvironment(profile, executor, null, profile.getProject(), configuration, runner, null, null);
        try {
            runner.execute(environment);
        } catch (ExecutionException e) {
            LOG.warn(e);
        }
    }

    public static String shortenName(String name, int toBeAdded) {
        return name;
    }
}
