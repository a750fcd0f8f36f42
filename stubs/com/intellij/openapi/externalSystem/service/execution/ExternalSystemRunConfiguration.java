// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.externalSystem.service.execution;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.externalSystem.model.ProjectSystemId;
import com.intellij.openapi.externalSystem.model.execution.ExternalSystemTaskExecutionSettings;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;

/** A run of an external system's tasks, such as Gradle's, with its settings. */
public class ExternalSystemRunConfiguration extends UserDataHolderBase implements RunConfiguration {
    private final ProjectSystemId externalSystemId;

    private final Project project;

    private final ExternalSystemTaskExecutionSettings settings;

    private String name;

    public ExternalSystemRunConfiguration(ProjectSystemId externalSystemId, Project project,
            ExternalSystemTaskExecutionSettings settings, String name) {
        this.externalSystemId = externalSystemId;
        this.project = project;
        this.settings = settings;
        this.name = name;
    }

    public ExternalSystemTaskExecutionSettings getSettings() {
        return settings;
    }

    /** The stand-in's runner runs the tasks itself, so there is no state to run. */
    @Override
    public RunProfileState getState(Executor executor, ExecutionEnvironment environment) {
        return null;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public ConfigurationFactory getFactory() {
        // This gives null in this stub, whereas the platform returns the factory the configuration
        // was made with.
        return null;
    }

    @Override
    public SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
        return null;
    }

    @Override
    public Project getProject() {
        return project;
    }

    @Override
    public RunConfiguration clone() {
        // The copy shares this settings object, so edits show in both. The platform's clone copies
        // the settings.
        ExternalSystemRunConfiguration copy = new ExternalSystemRunConfiguration(externalSystemId, project, settings, name);
        copyUserDataTo(copy);
        return copy;
    }
}
