/*
 * Creates HarmonyRunConfiguration instances for the configuration type and switches off the IDE
 * compile step and the Gradle make step as default before-run tasks.
 */
package com.huawei.harmony.run.configuration;

import com.android.tools.idea.gradle.run.MakeBeforeRunTaskProvider;
import com.intellij.compiler.options.CompileStepBeforeRun;
import com.intellij.execution.BeforeRunTask;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import org.jetbrains.annotations.NotNull;

/**
 * Creates Harmony run configurations.
 */
public class HarmonyRunConfigurationFactory extends ConfigurationFactory {
    /**
     * Protected, so instances come from the type that registers the factory;
     * HarmonyRunConfigurationType passes itself here.
     */
    protected HarmonyRunConfigurationFactory(@NotNull ConfigurationType type) {
        super(type);
    }

    @NotNull
    @Override
    public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
        return new HarmonyRunConfiguration(project, this, "");
    }

    @Override
    public void configureBeforeRunTaskDefaults(Key<? extends BeforeRunTask> providerID, BeforeRunTask task) {
        // Both checks run for every provider, and any other before-run task keeps the enabled
        // state it came with.
        if (CompileStepBeforeRun.ID.equals(providerID)) {
            task.setEnabled(false);
        }
        if (MakeBeforeRunTaskProvider.ID.equals(providerID)) {
            task.setEnabled(false);
        }
    }
}
