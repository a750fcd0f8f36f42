/*
 * Default methods for run configurations that launch Harmony apps. setLaunchOption records run
 * statistics and builds launch options, detachExistingProcess releases an older session's process
 * before a new launch, and getApplicationLaunchTask creates the launch task for an ability.
 * HarmonyRunConfiguration calls the first two, in that order, from doGetState.
 */
package com.huawei.harmony.run.configuration;

import com.android.tools.idea.run.AndroidSessionInfo;
import com.android.tools.idea.run.LaunchOptions;
import com.android.tools.idea.run.LaunchOptionsProvider;
import com.android.tools.idea.stats.RunStats;
import com.huawei.harmony.run.tasks.DefaultAbilityLaunchTask;
import com.huawei.harmony.run.tasks.LaunchTask;
import com.huawei.harmony.run.tasks.LaunchTasksProvider;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public interface RunConfigurationAware {
    /**
     * Returns null, leaving the builder untouched, if executor, env or stats is null. Otherwise
     * the built options have debug set exactly when the executor is the default debug executor.
     */
    default LaunchOptions setLaunchOption(LaunchOptions.Builder launchOptionsBuilder,
            @NotNull Executor executor, @NotNull ExecutionEnvironment env,
            @NotNull RunStats stats) {
        if (executor != null && env != null && stats != null) {
            stats.setExecutor(executor.getId());
            stats.setApplyChanges(true);
            // Stores the stats in the environment under RunStats.KEY so later launch steps can
            // read them.
            env.putUserData(RunStats.KEY, stats);
            boolean isDebugging = executor instanceof DefaultDebugExecutor;
            launchOptionsBuilder.setDebug(isDebugging);
            // Extra options from an executor that implements LaunchOptionsProvider are merged into
            // the builder.
            if (executor instanceof LaunchOptionsProvider) {
                launchOptionsBuilder.addExtraOptions(((LaunchOptionsProvider) executor).getLaunchOptions());
            }

            return launchOptionsBuilder.build();
        } else {
            return null;
        }
    }

    default void detachExistingProcess(@NotNull Executor executor, @NotNull ExecutionEnvironment env, int currentId) {
        if (env == null) {
            return;
        }
        RunProfile runProfile = env.getRunProfile();
        final AndroidSessionInfo oldSession = AndroidSessionInfo.findOldSession(env.getProject(), executor,
                runProfile instanceof RunConfiguration ? (RunConfiguration) runProfile : null,
                env.getExecutionTarget());
        final ProcessHandler oldHandler;
        // Only a session started by the same executor is detached. For example, an old run session
        // is left alone when a debug launch starts, because the executor ids differ.
        if (oldSession != null && oldSession.getExecutorId().equals(executor.getId())) {
            oldHandler = oldSession.getProcessHandler();
        } else {
            oldHandler = null;
        }

        if (oldHandler != null) {
            // Detaching leaves the process running rather than terminating it.
            oldHandler.detachProcess();
        }
    }

    /**
     * Returns a new DefaultAbilityLaunchTask on each call; implementers may override it to launch
     * differently.
     */
    @NotNull
    default LaunchTask getApplicationLaunchTask(Project project, LaunchOptions launchOptions,
            @NotNull LaunchTasksProvider launchTasksProvider) {
        return new DefaultAbilityLaunchTask(project, launchOptions, launchTasksProvider);
    }
}
