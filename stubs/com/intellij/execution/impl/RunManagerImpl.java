// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.impl;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The project's run configurations, kept in memory. */
public class RunManagerImpl extends RunManager {
    private final Project project;
    /**
     * Configurations live only in this list, while the IDE's run manager also saves them with the
     * project and notifies listeners when they are added or removed.
     */
    private final List<RunnerAndConfigurationSettings> settingsList = new CopyOnWriteArrayList<>();
    private volatile RunnerAndConfigurationSettings selected;

    public RunManagerImpl(Project project) {
        this.project = project;
    }

    @Override
    public RunnerAndConfigurationSettings createConfiguration(String name, ConfigurationFactory factory) {
        RunConfiguration template = factory.createTemplateConfiguration(project);
        return new RunnerAndConfigurationSettingsImpl(factory.createConfiguration(name, template));
    }

    @Override
    public RunnerAndConfigurationSettings createConfiguration(String name, Class<? extends ConfigurationType> typeClass) {
        ConfigurationType type = ConfigurationTypeUtil.findConfigurationType(typeClass);
        return createConfiguration(name, type.getConfigurationFactories()[0]);
    }

    @Override
    public RunnerAndConfigurationSettings createConfiguration(RunConfiguration runConfiguration, ConfigurationFactory factory) {
        return new RunnerAndConfigurationSettingsImpl(runConfiguration);
    }

    @Override
    public void addConfiguration(RunnerAndConfigurationSettings settings) {
        // The duplicate check relies on equals, which the settings class here does not override,
        // so two settings that share a type and name are both kept; the IDE identifies
        // configurations by type and name.
        if (!settingsList.contains(settings)) {
            settingsList.add(settings);
        }
    }

    @Override
    public void removeConfiguration(RunnerAndConfigurationSettings settings) {
        settingsList.remove(settings);
        if (selected == settings) {
            selected = null;
        }
    }

    public void removeConfigurations(Collection<? extends RunnerAndConfigurationSettings> toRemove) {
        for (RunnerAndConfigurationSettings settings : toRemove) {
            removeConfiguration(settings);
        }
    }

    @Override
    public RunnerAndConfigurationSettings getSelectedConfiguration() {
        return selected;
    }

    @Override
    public void setSelectedConfiguration(RunnerAndConfigurationSettings settings) {
        selected = settings;
    }

    @Override
    public List<RunConfiguration> getConfigurationsList(ConfigurationType type) {
        List<RunConfiguration> result = new ArrayList<>();
        for (RunnerAndConfigurationSettings settings : getConfigurationSettingsList(type)) {
            result.add(settings.getConfiguration());
        }
        return result;
    }

    @Override
    public List<RunnerAndConfigurationSettings> getConfigurationSettingsList(ConfigurationType type) {
        List<RunnerAndConfigurationSettings> result = new ArrayList<>();
        for (RunnerAndConfigurationSettings settings : settingsList) {
            ConfigurationType settingsType = settings.getConfiguration().getType();
            if (settingsType != null && type != null && settingsType.getId().equals(type.getId())) {
                result.add(settings);
            }
        }
        return result;
    }

    @Override
    public List<RunnerAndConfigurationSettings> getAllSettings() {
        return new ArrayList<>(settingsList);
    }

    @Override
    public RunnerAndConfigurationSettings findConfigurationByName(String name) {
        for (RunnerAndConfigurationSettings settings : settingsList) {
            if (settings.getName() != null && settings.getName().equals(name)) {
                return settings;
            }
        }
        return null;
    }
}
