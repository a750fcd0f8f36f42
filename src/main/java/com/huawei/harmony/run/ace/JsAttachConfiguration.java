/*
 * Holds the client to attach to and a debugger context that starts at JsDebugger.ID. No settings
 * editor is offered, so the configuration is set up in code rather than through the UI.
 */
package com.huawei.harmony.run.ace;

import com.android.ddmlib.Client;
import com.android.tools.idea.run.editor.AndroidDebuggerContext;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.JavaRunConfigurationModule;
import com.intellij.execution.configurations.ModuleBasedConfiguration;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;

import org.jdom.Element;

/**
 * Configuration that attaches the JS debugger to a running client. JsDebugger sets its client, module and debugger
 * kind; executing it runs a JsAttachState.
 */
public class JsAttachConfiguration extends ModuleBasedConfiguration<JavaRunConfigurationModule, Element> {
    /**
     * The kind starts as JsDebugger.ID and can be changed through getAndroidDebuggerContext; the
     * field itself is never replaced.
     */
    private final AndroidDebuggerContext myAndroidDebuggerContext = new AndroidDebuggerContext(JsDebugger.ID);

    /**
     * Null until setClient is called.
     */
    private Client myClient;

    public JsAttachConfiguration(Project project, ConfigurationFactory factory) {
        super(new JavaRunConfigurationModule(project, false), factory);
    }

    public Client getClient() {
        return myClient;
    }

    public void setClient(Client client) {
        myClient = client;
    }

    public AndroidDebuggerContext getAndroidDebuggerContext() {
        return myAndroidDebuggerContext;
    }

    @Override
    public RunProfileState getState(Executor executor, ExecutionEnvironment environment) {
        // Each call builds a new state that holds the environment and this configuration.
        return new JsAttachState(environment, this);
    }

    @Override
    public SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
        // Null means no settings editor is shown for this configuration.
        return null;
    }
}
