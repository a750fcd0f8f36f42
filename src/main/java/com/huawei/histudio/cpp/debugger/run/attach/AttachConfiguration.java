/*
 * Holds what an attach run needs: a module selector for the project, a debugger context that
 * starts on the debugger named "Native", and the client to attach to, which is set from outside
 * after construction. Running the configuration yields a LaunchAttachState that is given the
 * execution environment and this configuration itself. The settings editor rebuilds its panel
 * around whatever configurable the currently chosen debugger supplies. Edits are written back into
 * that debugger's state in the context.
 */
package com.huawei.histudio.cpp.debugger.run.attach;

import com.android.ddmlib.Client;
import com.android.tools.idea.run.ConsoleProvider;
import com.android.tools.idea.run.editor.AndroidDebugger;
import com.android.tools.idea.run.editor.AndroidDebuggerConfigurable;
import com.android.tools.idea.run.editor.AndroidDebuggerContext;
import com.android.tools.idea.run.editor.AndroidDebuggerState;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.RunConfigurationModule;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.filters.TextConsoleBuilderFactory;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * Attaches the chosen native debugger ("Native" or "Dual") to a client running on a device: the
 * module to debug, the client, and the debugger's settings.
 */
public class AttachConfiguration extends RunConfigurationBase<Object> {
    private final RunConfigurationModule configurationModule;

    /**
     * The context starts with "Native" as the chosen debugger; the settings editor reads both the
     * debugger and its state from here.
     */
    private final AndroidDebuggerContext androidDebuggerContext = new AndroidDebuggerContext("Native");

    /**
     * Null until setClient is called; the settings editor neither shows nor copies it.
     */
    private Client client;

    public AttachConfiguration(@NotNull Project project, @NotNull ConfigurationFactory factory) {
        super(project, factory, "Attach Native Debugger");
        configurationModule = new RunConfigurationModule(project);
    }

    public RunConfigurationModule getConfigurationModule() {
        return configurationModule;
    }

    public AndroidDebuggerContext getAndroidDebuggerContext() {
        return androidDebuggerContext;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    /**
     * The console of the attached process shows its output.
     *
     * @return the console provider
     */
    public ConsoleProvider getConsoleProvider() {
        // Each call builds a new text console for the project and attaches it to the given process
        // handler, so the handler's output appears there. The parent and executor arguments play
        // no part.
        return (parent, handler, executor) -> {
            ConsoleView console = TextConsoleBuilderFactory.getInstance().createBuilder(getProject()).getConsole();
            console.attachToProcess(handler);
            return console;
        };
    }

    @Override
    public RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment environment) {
        // The state receives this configuration object itself, so it sees the client and debugger
        // context as they are when it reads them.
        return new LaunchAttachState(environment, this);
    }

    /**
     * The chosen debugger's settings.
     */
    @NotNull
    @Override
    public SettingsEditor<AttachConfiguration> getConfigurationEditor() {
        return new SettingsEditor<AttachConfiguration>() {
            private final JPanel panel = new JPanel();

            private AndroidDebuggerConfigurable<AndroidDebuggerState> configurable;

            @Override
            @SuppressWarnings("unchecked")
            protected void resetEditorFrom(@NotNull AttachConfiguration configuration) {
                AndroidDebugger<AndroidDebuggerState> debugger =
                    configuration.getAndroidDebuggerContext().getAndroidDebugger();
                // The panel is emptied first so repeated resets do not stack components. When no
                // debugger is chosen, or the chosen one supplies no configurable, the panel stays
                // empty and applyEditorTo does nothing.
                panel.removeAll();
                configurable = debugger == null ? null : debugger.createConfigurable(configuration);
                if (configurable != null) {
                    configurable.resetFrom(configuration.getAndroidDebuggerContext().getAndroidDebuggerState());
                    panel.add(configurable.getComponent());
                }
            }

            @Override
            protected void applyEditorTo(@NotNull AttachConfiguration configuration) {
                // With no configurable, applying leaves the stored debugger state as it was.
                if (configurable != null) {
                    configurable.applyTo(configuration.getAndroidDebuggerContext().getAndroidDebuggerState());
                }
            }

            @NotNull
            @Override
            protected JComponent createEditor() {
                // The same panel object is returned each time; only its contents are replaced on
                // reset.
                return panel;
            }
        };
    }
}
