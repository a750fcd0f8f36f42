// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.options.ex;

import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurableProvider;

public class ConfigurableExtensionPointUtil {
    // The configurable of the provider registered as an applicationConfigurable, or null.
    public static Configurable createApplicationConfigurableForProvider(Class<? extends ConfigurableProvider> providerClass) {
        for (Object instance : ExtensionsAreaImpl.getInstances("com.intellij.applicationConfigurable")) {
            if (providerClass.isInstance(instance)) {
                ConfigurableProvider provider = (ConfigurableProvider) instance;
                return provider.canCreateConfigurable() ? provider.createConfigurable() : null;
            }
        }
        return null;
    }
}
