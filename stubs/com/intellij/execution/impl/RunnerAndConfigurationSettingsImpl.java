// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.impl;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;

/**
 * Holds only the configuration and two flags, while the IDE's settings also keep flags such as
 * editing before a run and are saved with the project.
 */
public class RunnerAndConfigurationSettingsImpl implements RunnerAndConfigurationSettings {
    private final RunConfiguration configuration;
    private boolean temporary;
    private boolean activateToolWindow = true;

    public RunnerAndConfigurationSettingsImpl(RunConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public RunConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public ConfigurationFactory getFactory() {
        return configuration.getFactory();
    }

    @Override
    public String getName() {
        return configuration.getName();
    }

    @Override
    public void setName(String name) {
        configuration.setName(name);
    }

    @Override
    public boolean isTemporary() {
        return temporary;
    }

    @Override
    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    @Override
    public void setActivateToolWindowBeforeRun(boolean value) {
        activateToolWindow = value;
    }

    @Override
    public boolean isActivateToolWindowBeforeRun() {
        return activateToolWindow;
    }

    @Override
    public String toString() {
        return String.valueOf(configuration);
    }
}
