/*
 * Defines the "Js Attach" run configuration type as one shared instance owning one factory, and
 * that factory builds JsAttachConfiguration templates. JsDebugger reaches the type through
 * getInstance to create per-client attach configurations.
 */
package com.huawei.harmony.run.ace;

import com.huawei.harmony.utils.ResourceUtils;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * The configuration type of the js ace application caught by a process.
 *
 */
public class JsAttachConfigurationType implements ConfigurationType {

    /**
     * Created eagerly, so every getInstance call returns the same object and therefore the same
     * factory.
     */
    private static final JsAttachConfigurationType INSTANCE = new JsAttachConfigurationType();

    public static JsAttachConfigurationType getInstance() {
        return INSTANCE;
    }

    /**
     * One factory serves both getConfigurationFactory and getConfigurationFactories, so callers of
     * either get the identical object.
     */
    private final ConfigurationFactory myConfigurationFactory = new JsAttachConfigurationFactory(this);

    @NotNull
    @Override
    public String getDisplayName() {
        return "Js Attach";
    }

    @Nls
    @Override
    public String getConfigurationTypeDescription() {
        return "Js Attach Configuration";
    }

    @Override
    public Icon getIcon() {
        return ResourceUtils.SINGLE_DEVICE;
    }

    @NotNull
    @Override
    public String getId() {
        return "JsAttachConfigurationType";
    }

    @Override
    public ConfigurationFactory getConfigurationFactory() {
        return myConfigurationFactory;
    }

    @Override
    public ConfigurationFactory[] getConfigurationFactories() {
        // A new array is built on each call, but its single element is always the shared factory.
        return new ConfigurationFactory[] {myConfigurationFactory};
    }

    public static class JsAttachConfigurationFactory extends ConfigurationFactory {
        protected JsAttachConfigurationFactory(@NotNull ConfigurationType type) {
            super(type);
        }

        @Override
        @NotNull
        public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
            // JsDebugger.createRunnerAndConfigurationSettings casts the created configuration to
            // JsAttachConfiguration, so this factory must keep returning that class.
            return new JsAttachConfiguration(project, this);
        }
    }
}
