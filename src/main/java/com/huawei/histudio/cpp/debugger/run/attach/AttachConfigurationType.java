/*
 * Registers one kind of run configuration, with a fixed display name, description and icon. Its
 * single factory creates an AttachConfiguration for each new configuration.
 */
package com.huawei.histudio.cpp.debugger.run.attach;

import com.huawei.histudio.cpp.debugger.constant.MiscConstants;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * Run configurations that attach the native debugger to an app process already running on a device.
 */
public class AttachConfigurationType implements ConfigurationType {
    /**
     * The factory passes itself to each configuration it creates, so every configuration refers
     * back to this one factory.
     */
    private final ConfigurationFactory factory = new ConfigurationFactory(this) {
        @NotNull
        @Override
        public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
            return new AttachConfiguration(project, this);
        }
    };

    @Override
    public String getDisplayName() {
        return "Attach Native Debugger";
    }

    @Override
    public String getConfigurationTypeDescription() {
        return "Attaches the native debugger to a running app process";
    }

    @Override
    public Icon getIcon() {
        return MiscConstants.DEBUG_ICON;
    }

    @NotNull
    @Override
    public String getId() {
        // The platform records saved configurations of this type under this id, which stays
        // separate from the name shown to the user.
        return "HiStudioAttachNativeDebugger";
    }

    @Override
    public ConfigurationFactory[] getConfigurationFactories() {
        // Each call returns a new array, but it always holds the same shared factory.
        return new ConfigurationFactory[] {factory};
    }
}
