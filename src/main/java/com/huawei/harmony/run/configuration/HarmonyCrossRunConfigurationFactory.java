/*
 * Creates HarmonyCrossRunConfiguration templates for the cross-device configuration type and sets
 * the before-run defaults for new configurations. The platform compile step and the Gradle make
 * step both start disabled.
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
 * Configuration factory.
 *
 */
public class HarmonyCrossRunConfigurationFactory extends ConfigurationFactory {
    protected HarmonyCrossRunConfigurationFactory(@NotNull ConfigurationType type) {
        super(type);
    }

    @NotNull
    @Override
    public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
        // Each call builds a new configuration bound to this factory, which clone also relies on
        // to produce its copies.
        return new HarmonyCrossRunConfiguration(project, this);
    }

    /**
     * Only these two providers are disabled; tasks from any other before-run provider keep their
     * default state.
     */
    public void configureBeforeRunTaskDefaults(Key<? extends BeforeRunTask> providerID, BeforeRunTask task) {
        if (CompileStepBeforeRun.ID.equals(providerID)) {
            task.setEnabled(false);
        }

        if (MakeBeforeRunTaskProvider.ID.equals(providerID)) {
            task.setEnabled(false);
        }
    }
}
