// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.actions;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;

/** Makes run configurations of one kind from a place in the code. */
public abstract class RunConfigurationProducer<T extends RunConfiguration> {
    public static final ExtensionPointName<RunConfigurationProducer> EP_NAME =
            ExtensionPointName.create("com.intellij.runConfigurationProducer");

    public abstract ConfigurationFactory getConfigurationFactory();

    protected abstract boolean setupConfigurationFromContext(T configuration, ConfigurationContext context,
            Ref<PsiElement> sourceElement);

    public abstract boolean isConfigurationFromContext(T configuration, ConfigurationContext context);

    /** A new configuration set up from the context, or null when the context is not one for this producer. */
    @SuppressWarnings("unchecked")
    public ConfigurationFromContext createConfigurationFromContext(ConfigurationContext context) {
        if (context.getProject() == null) {
            return null;
        }
        RunnerAndConfigurationSettings settings =
                RunManager.getInstance(context.getProject()).createConfiguration("", getConfigurationFactory());
        Ref<PsiElement> sourceElement = new Ref<>(context.getPsiLocation());
        if (!setupConfigurationFromContext((T) settings.getConfiguration(), context, sourceElement)) {
            return null;
        }
        return new ConfigurationFromContext(this, settings, sourceElement.get());
    }
}
