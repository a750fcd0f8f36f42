// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionTarget;
import com.intellij.execution.Executor;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;

public class ExecutionEnvironment extends UserDataHolderBase {
    private final Project project;
    private final RunProfile runProfile;
    private final Executor executor;
    private final ExecutionTarget target;
    private final RunnerAndConfigurationSettings settings;
    private final ProgramRunner<?> runner;
    private final DataContext dataContext;
    private RunContentDescriptor contentToReuse;
    private RunProfileState state;

    public ExecutionEnvironment(Executor executor, ProgramRunner<?> runner, RunnerAndConfigurationSettings settings,
            Project project) {
        // Null settings give a null profile here, and the target is left null; the IDE's class
        // requires settings and fills in an execution target.
        this(settings == null ? null : settings.getConfiguration(), executor, null, project, settings, runner, null, null);
    }

    public ExecutionEnvironment(RunProfile runProfile, Executor executor, ExecutionTarget target, Project project,
            RunnerAndConfigurationSettings settings, ProgramRunner<?> runner, RunContentDescriptor contentToReuse,
            DataContext dataContext) {
        this.runProfile = runProfile;
        this.executor = executor;
        this.target = target;
        this.project = project;
        this.settings = settings;
        this.runner = runner;
        this.contentToReuse = contentToReuse;
        this.dataContext = dataContext;
    }

    public Project getProject() {
        return project;
    }

    public RunProfile getRunProfile() {
        return runProfile;
    }

    public Executor getExecutor() {
        return executor;
    }

    public ExecutionTarget getExecutionTarget() {
        return target;
    }

    public RunnerAndConfigurationSettings getRunnerAndConfigurationSettings() {
        return settings;
    }

    public ProgramRunner<?> getRunner() {
        return runner;
    }

    public DataContext getDataContext() {
        return dataContext;
    }

    /** The profile's state for this launch, made on the first call. */
    public RunProfileState getState() throws ExecutionException {
        if (state == null) {
            state = runProfile.getState(executor, this);
        }
        return state;
    }

    public RunContentDescriptor getContentToReuse() {
        return contentToReuse;
    }

    public void setContentToReuse(RunContentDescriptor contentToReuse) {
        this.contentToReuse = contentToReuse;
    }
}
