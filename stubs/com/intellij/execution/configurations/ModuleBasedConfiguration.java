// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.configurations;

import com.intellij.openapi.module.Module;

public abstract class ModuleBasedConfiguration<T extends RunConfigurationModule, U> extends LocatableConfigurationBase<U>
        implements ModuleRunProfile {
    private final T configurationModule;

    public ModuleBasedConfiguration(String name, T configurationModule, ConfigurationFactory factory) {
        super(configurationModule.getProject(), factory, name);
        this.configurationModule = configurationModule;
    }

    public ModuleBasedConfiguration(T configurationModule, ConfigurationFactory factory) {
        this(null, configurationModule, factory);
    }

    public T getConfigurationModule() {
        return configurationModule;
    }

    public void setModule(Module module) {
        configurationModule.setModule(module);
    }

    @Override
    public Module[] getModules() {
        Module module = configurationModule.getModule();
        return module == null ? new Module[0] : new Module[] {module};
    }
}
