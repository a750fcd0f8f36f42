// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.actions;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.psi.PsiElement;

/** A configuration made from a context, with the element it was made from. */
public class ConfigurationFromContext {
    private final RunConfigurationProducer<?> producer;
    private final RunnerAndConfigurationSettings settings;
    private final PsiElement sourceElement;

    public ConfigurationFromContext(RunConfigurationProducer<?> producer, RunnerAndConfigurationSettings settings,
            PsiElement sourceElement) {
        this.producer = producer;
        this.settings = settings;
        this.sourceElement = sourceElement;
    }

    public RunConfigurationProducer<?> getProducer() {
        return producer;
    }

    public RunnerAndConfigurationSettings getConfigurationSettings() {
        return settings;
    }

    public RunConfiguration getConfiguration() {
        return settings.getConfiguration();
    }

    public PsiElement getSourceElement() {
        return sourceElement;
    }
}
