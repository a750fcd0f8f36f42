// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.impl.RunManagerImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import java.util.List;

public abstract class RunManager {
    private static final Key<RunManagerImpl> KEY = Key.create("RunManager");

    public static RunManager getInstance(Project project) {
        // One manager per project, made on the first call and kept in the project's user data
        // under a key that also serves as the lock; the IDE itself gets its manager as a project
        // service instead.
        synchronized (KEY) {
            RunManagerImpl manager = project.getUserData(KEY);
            if (manager == null) {
                manager = new RunManagerImpl(project);
                project.putUserData(KEY, manager);
            }
            return manager;
        }
    }

    public abstract RunnerAndConfigurationSettings createConfiguration(String name, ConfigurationFactory factory);

    public abstract RunnerAndConfigurationSettings createConfiguration(String name,
            Class<? extends ConfigurationType> typeClass);

    public abstract RunnerAndConfigurationSettings createConfiguration(RunConfiguration runConfiguration,
            ConfigurationFactory factory);

    public abstract void addConfiguration(RunnerAndConfigurationSettings settings);

    public abstract void removeConfiguration(RunnerAndConfigurationSettings settings);

    public abstract RunnerAndConfigurationSettings getSelectedConfiguration();

    public abstract void setSelectedConfiguration(RunnerAndConfigurationSettings settings);

    public abstract List<RunConfiguration> getConfigurationsList(ConfigurationType type);

    public abstract List<RunnerAndConfigurationSettings> getConfigurationSettingsList(ConfigurationType type);

    public abstract List<RunnerAndConfigurationSettings> getAllSettings();

    public abstract RunnerAndConfigurationSettings findConfigurationByName(String name);

    /** A configuration of the type's first factory. */
    public RunnerAndConfigurationSettings createConfiguration(String name, ConfigurationType type) {
        return createConfiguration(name, type.getConfigurationFactories()[0]);
    }
}
