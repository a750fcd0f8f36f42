/*
 * Abstract base for run configurations that wraps state creation in run statistics. getState
 * creates a RunStats record from the project's RunStatsService, starts it, delegates to the
 * subclass's doGetState, and marks the state created on success. If an ExecutionException escapes,
 * it aborts the record and rethrows. clone hands back a fresh template from the factory that
 * carries over only the name.
 */
package com.huawei.harmony.run.configuration;

import com.android.tools.idea.stats.RunStats;
import com.android.tools.idea.stats.RunStatsService;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.LocatableConfigurationBase;
import com.intellij.execution.configurations.ModuleRunProfile;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.project.Project;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Run/Debug configuration.
 *
 */
public abstract class CrossModulesBasedConfiguration<M, T> extends LocatableConfigurationBase<T> implements Cloneable, ModuleRunProfile {
    public CrossModulesBasedConfiguration(Project project, ConfigurationFactory factory) {
        super(project, factory);
    }

    public CrossModulesBasedConfiguration clone() {
        CrossModulesBasedConfiguration configuration = (CrossModulesBasedConfiguration)super.clone();
        assert configuration != null;

        // The returned copy is a new template built by the factory for this project, so only the
        // name set below comes from this instance; a configuration without a factory throws
        // NullPointerException here.
        configuration = (CrossModulesBasedConfiguration) Objects.requireNonNull(this.getFactory()).createTemplateConfiguration(this.getProject());
        configuration.setName(this.getName());
        return configuration;
    }

    @Nullable
    public RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment env) throws ExecutionException {
        RunStatsService service = RunStatsService.get(this.getProject());
        RunStats stats = service.create();

        RunProfileState result;
        try {
            // The record is started before doGetState so it spans the subclass's state creation,
            // including any prompt shown there.
            stats.start();
            RunProfileState state = this.doGetState(executor, env, stats);
            stats.markStateCreated();
            result = state;
        } catch (ExecutionException e) {
            // Only ExecutionException aborts the record; unchecked exceptions propagate without
            // marking it.
            stats.abort();
            throw e;
        }

        return result;
    }

    /**
     * Subclasses build the actual state here and may return null, which getState passes straight
     * back to the caller.
     */
    protected abstract RunProfileState doGetState(@NotNull Executor executor, @NotNull ExecutionEnvironment env, @NotNull RunStats stats) throws ExecutionException;
}
