// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.configurations;

public class ConfigurationTypeUtil {
    /** The registered instance of the type; fails when the type is not registered. */
    public static <T extends ConfigurationType> T findConfigurationType(Class<T> configurationTypeClass) {
        for (ConfigurationType type : ConfigurationType.CONFIGURATION_TYPE_EP.getExtensionList()) {
            if (configurationTypeClass.isInstance(type)) {
                return configurationTypeClass.cast(type);
            }
        }
        throw new IllegalStateException("Configuration type " + configurationTypeClass.getName() + " is not registered");
    }

    public static ConfigurationType findConfigurationType(String id) {
        for (ConfigurationType type : ConfigurationType.CONFIGURATION_TYPE_EP.getExtensionList()) {
            if (type.getId().equals(id)) {
                return type;
            }
        }
        return null;
    }
}
