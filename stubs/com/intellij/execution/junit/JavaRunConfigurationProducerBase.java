// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.junit;

import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.RunConfigurationProducer;
import com.intellij.execution.configurations.ModuleBasedConfiguration;
import com.intellij.openapi.module.Module;

public abstract class JavaRunConfigurationProducerBase<T extends ModuleBasedConfiguration<?, ?>>
        extends RunConfigurationProducer<T> {
    /** Sets the configuration's module to the context's; false when there is none. */
    protected boolean setupConfigurationModule(ConfigurationContext context, T configuration) {
        Module module = context == null ? null : context.getModule();
        if (module == null) {
            return false;
        }
        configuration.setModule(module);
        return true;
    }
}
