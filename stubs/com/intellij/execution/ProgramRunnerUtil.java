// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.openapi.diagnostic.Logger;

public class ProgramRunnerUtil {
    private static final Logger LOG = Logger.getInstance(ProgramRunnerUtil.class);

    /**
     * Runs the configuration with the registered runner that takes it, as the IDE does: the launch's state first
     * (where a configuration picks its devices), then its enabled before-run tasks, each through its registered
     * provider, and the runner only when each of them succeeded. Logs when there is no runner.
     */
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
            if (environment.getState() == null) {
                return;
            }
            for (BeforeRunTask<?> task : profile.getBeforeRunTasks()) {
                if (task.isEnabled() && !executeTask(task, profile, environment)) {
                    LOG.warn("Before-run task " + task.getProviderId() + " of " + profile.getName() + " failed");
                    return;
                }
            }
            runner.execute(environment);
        } catch (ExecutionException e) {
            LOG.warn(e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static boolean executeTask(BeforeRunTask task, RunConfiguration profile, ExecutionEnvironment environment) {
        for (BeforeRunTaskProvider provider : BeforeRunTaskProvider.EXTENSION_POINT_NAME.getExtensionList()) {
            if (provider.getId().equals(task.getProviderId())) {
                return provider.executeTask(environment.getDataContext(), profile, environment, task);
            }
        }
        return true;
    }

    public static String shortenName(String name, int toBeAdded) {
        return name;
    }
}
