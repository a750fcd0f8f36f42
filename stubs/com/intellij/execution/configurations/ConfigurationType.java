// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.configurations;

import com.intellij.openapi.extensions.ExtensionPointName;

import javax.swing.Icon;

public interface ConfigurationType {
    ExtensionPointName<ConfigurationType> CONFIGURATION_TYPE_EP = ExtensionPointName.create("com.intellij.configurationType");

    String getDisplayName();

    String getConfigurationTypeDescription();

    Icon getIcon();

    String getId();

    ConfigurationFactory[] getConfigurationFactories();

    default ConfigurationFactory getConfigurationFactory() {
        ConfigurationFactory[] factories = getConfigurationFactories();
        return factories.length == 0 ? null : factories[0];
    }
}
