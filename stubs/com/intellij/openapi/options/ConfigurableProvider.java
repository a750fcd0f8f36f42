// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.options;

public abstract class ConfigurableProvider {
    public abstract Configurable createConfigurable();

    public boolean canCreateConfigurable() {
        return true;
    }
}
