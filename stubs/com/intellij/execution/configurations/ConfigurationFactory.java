// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.configurations;

import com.intellij.execution.BeforeRunTask;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import javax.swing.Icon;

public abstract class ConfigurationFactory {
    private final ConfigurationType type;

    protected ConfigurationFactory(ConfigurationType type) {
        this.type = type;
    }

    public abstract RunConfiguration createTemplateConfiguration(Project project);

    /** A new configuration: a copy of the template under the given name. */
    public RunConfiguration createConfiguration(String name, RunConfiguration template) {
        RunConfiguration configuration = template.clone();
        configuration.setName(name);
        return configuration;
    }

    public ConfigurationType getType() {
        return type;
    }

    public String getId() {
        return type.getId();
    }

    public String getName() {
        return type.getDisplayName();
    }

    public Icon getIcon() {
        return type.getIcon();
    }

    public boolean isApplicable(Project project) {
        return true;
    }

    public void configureBeforeRunTaskDefaults(Key<? extends BeforeRunTask> providerID, BeforeRunTask task) {
    }
}
