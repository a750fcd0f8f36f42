// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

public abstract class LocatableConfigurationBase<T> extends RunConfigurationBase<T> implements LocatableConfiguration {
    protected LocatableConfigurationBase(Project project, ConfigurationFactory factory, String name) {
        super(project, factory, name);
    }

    protected LocatableConfigurationBase(Project project, ConfigurationFactory factory) {
        super(project, factory, null);
    }

    @Override
    public boolean isGeneratedName() {
        String suggested = suggestedName();
        return suggested != null && suggested.equals(getName());
    }

    @Override
    public String suggestedName() {
        return null;
    }

    /** The name shown on the run action: the configuration's name. */
    public String getActionName() {
        return getName();
    }

    /** Names the configuration as its suggested name. */
    public void setGeneratedName() {
        setName(suggestedName());
    }
}
