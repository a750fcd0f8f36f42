// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;

public interface RunnerAndConfigurationSettings {
    RunConfiguration getConfiguration();

    ConfigurationFactory getFactory();

    default ConfigurationType getType() {
        return getConfiguration().getType();
    }

    String getName();

    void setName(String name);

    boolean isTemporary();

    void setTemporary(boolean temporary);

    void setActivateToolWindowBeforeRun(boolean value);

    boolean isActivateToolWindowBeforeRun();
}
