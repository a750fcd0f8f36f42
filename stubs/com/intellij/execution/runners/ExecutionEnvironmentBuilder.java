// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionTarget;
import com.intellij.execution.Executor;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;

public class ExecutionEnvironmentBuilder {
    private final Project project;
    private RunProfile runProfile;
    private Executor executor;
    private ExecutionTarget target;
    private RunnerAndConfigurationSettings settings;
    private ProgramRunner<?> runner;
    private RunContentDescriptor contentToReuse;
    private DataContext dataContext;

    public ExecutionEnvironmentBuilder(Project project, Executor executor) {
        this.project = project;
        this.executor = executor;
    }

    public ExecutionEnvironmentBuilder(ExecutionEnvironment copySource) {
        this.project = copySource.getProject();
        this.runProfile = copySource.getRunProfile();
        this.executor = copySource.getExecutor();
        this.target = copySource.getExecutionTarget();
        this.settings = copySource.getRunnerAndConfigurationSettings();
        this.runner = copySource.getRunner();
        this.contentToReuse = copySource.getContentToReuse();
        this.dataContext = copySource.getDataContext();
    }

    public ExecutionEnvironmentBuilder executor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public ExecutionEnvironmentBuilder runner(ProgramRunner<?> runner) {
        this.runner = runner;
        return this;
    }

    public ExecutionEnvironmentBuilder runProfile(RunProfile runProfile) {
        this.runProfile = runProfile;
        return this;
    }

    public ExecutionEnvironmentBuilder contentToReuse(RunContentDescriptor contentToReuse) {
        this.contentToReuse = contentToReuse;
        return this;
    }

    public ExecutionEnvironmentBuilder dataContext(DataContext dataContext) {
        this.dataContext = dataContext;
        return this;
    }

    /**
     * A runner that was never set goes through as null here; the IDE's builder looks one up for
     * the executor and profile and throws if none is found.
     */
    public ExecutionEnvironment build() {
        return new ExecutionEnvironment(runProfile, executor, target, project, settings, runner, contentToReuse, dataContext);
    }
}
