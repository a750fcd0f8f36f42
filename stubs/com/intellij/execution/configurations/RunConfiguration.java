// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.configurations;

import com.intellij.execution.BeforeRunTask;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;

import org.jdom.Element;

import java.util.Collections;
import java.util.List;

public interface RunConfiguration extends RunProfile, Cloneable {
    ConfigurationFactory getFactory();

    void setName(String name);

    SettingsEditor<? extends RunConfiguration> getConfigurationEditor();

    Project getProject();

    default ConfigurationType getType() {
        ConfigurationFactory factory = getFactory();
        return factory == null ? null : factory.getType();
    }

    RunConfiguration clone();

    default int getUniqueID() {
        return System.identityHashCode(this);
    }

    default void checkConfiguration() throws RuntimeConfigurationException {
    }

    default void readExternal(Element element) {
    }

    default void writeExternal(Element element) {
    }

    default List<BeforeRunTask<?>> getBeforeRunTasks() {
        return Collections.emptyList();
    }

    default void setBeforeRunTasks(List<BeforeRunTask<?>> value) {
    }
}
