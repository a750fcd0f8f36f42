// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.junit;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.JavaRunConfigurationModule;
import com.intellij.execution.configurations.ModuleBasedConfiguration;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;

import org.jdom.Element;

/** A JUnit run of local tests. This host has no JUnit runner, so it has no state to run. */
public class JUnitConfiguration extends ModuleBasedConfiguration<JavaRunConfigurationModule, Element> {
    public JUnitConfiguration(String name, Project project, ConfigurationFactory factory) {
        super(name, new JavaRunConfigurationModule(project, false), factory);
    }

    /** The modules to build before the tests run. */
    public Module[] getModulesToCompile() {
        return getModules();
    }

    @Override
    public RunProfileState getState(Executor executor, ExecutionEnvironment environment) {
        return null;
    }

    @Override
    public SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
        return null;
    }
}
