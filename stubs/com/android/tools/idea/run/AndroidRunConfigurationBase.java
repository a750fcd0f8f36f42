// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run;

import com.android.tools.idea.gradle.run.PostBuildModel;
import com.android.tools.idea.run.editor.AndroidDebugger;
import com.android.tools.idea.run.editor.AndroidDebuggerContext;
import com.android.tools.idea.run.editor.AndroidJavaDebugger;
import com.android.tools.idea.run.editor.DeployTargetContext;
import com.android.tools.idea.stats.RunStats;
import com.android.tools.idea.stats.RunStatsService;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.JavaRunConfigurationModule;
import com.intellij.execution.configurations.ModuleBasedConfiguration;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.filters.TextConsoleBuilderFactory;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.listeners.RefactoringElementListener;

import org.jdom.Element;

import java.util.ArrayList;
import java.util.List;

public abstract class AndroidRunConfigurationBase extends ModuleBasedConfiguration<JavaRunConfigurationModule, Element>
        implements PreferGradleMake {
    private final boolean androidTests;
    private final DeployTargetContext deployTargetContext = new DeployTargetContext();
    // A new configuration's debugger is the registered one that says it should be the default, else the Java one.
    private final AndroidDebuggerContext androidDebuggerContext = new AndroidDebuggerContext(
            AndroidDebugger.EP_NAME.getExtensionList().stream().filter(AndroidDebugger::shouldBeDefault)
                    .map(AndroidDebugger::getId).findFirst().orElse(AndroidJavaDebugger.ID));
    private PostBuildModel outputModel;

    public AndroidRunConfigurationBase(Project project, ConfigurationFactory factory, boolean androidTests) {
        super(new JavaRunConfigurationModule(project, false), factory);
        this.androidTests = androidTests;
    }

    public DeployTargetContext getDeployTargetContext() {
        return deployTargetContext;
    }

    public AndroidDebuggerContext getAndroidDebuggerContext() {
        return androidDebuggerContext;
    }

    protected LaunchOptions.Builder getLaunchOptions() {
        return LaunchOptions.builder().setDeploy(true);
    }

    /** A plain text console attached to the process. */
    protected ConsoleProvider getConsoleProvider() {
        return (parent, handler, executor) -> {
            ConsoleView console = TextConsoleBuilderFactory.getInstance().createBuilder(getProject()).getConsole();
            console.attachToProcess(handler);
            return console;
        };
    }

    protected boolean supportMultipleDevices() {
        return true;
    }

    /** Whether more than one device may be chosen: never while debugging. */
    public boolean getDeviceCount(boolean debug) {
        return supportMultipleDevices() && !debug;
    }

    public boolean isAndroidTests() {
        return androidTests;
    }

    public List<ValidationError> validate(Executor executor) {
        // This stub reports no errors, so checkConfiguration never throws. Android Studio's
        // version checks the module, the facet and other settings of the configuration.
        return new ArrayList<>();
    }

    @Override
    public void checkConfiguration() throws RuntimeConfigurationException {
        for (ValidationError error : validate(null)) {
            if (error.getSeverity() == ValidationError.Severity.FATAL) {
                throw new RuntimeConfigurationException(error.getMessage());
            }
        }
    }

    @Override
    public RunProfileState getState(Executor executor, ExecutionEnvironment env) throws ExecutionException {
        RunStats stats = RunStatsService.get(getProject()).create();
        try {
            stats.start();
            RunProfileState state = doGetState(executor, env, stats);
            stats.markStateCreated();
            return state;
        } catch (ExecutionException e) {
            stats.abort();
            throw e;
        }
    }

    public abstract RunProfileState doGetState(Executor executor, ExecutionEnvironment env, RunStats stats)
            throws ExecutionException;

    public void setOutputModel(PostBuildModel outputModel) {
        this.outputModel = outputModel;
    }

    public PostBuildModel getOutputModel() {
        return outputModel;
    }

    @Override
    public SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
        // This stub has no settings editor. Android Studio returns an editor for the
        // configuration's settings.
        return null;
    }

    public RefactoringElementListener getRefactoringElementListener(PsiElement element) {
        return null;
    }

    @Override
    public void readExternal(Element element) {
        super.readExternal(element);
        String debugger = element.getAttributeValue("debugger");
        if (debugger != null) {
            androidDebuggerContext.setDebuggerType(debugger);
        }
    }

    @Override
    public void writeExternal(Element element) {
        super.writeExternal(element);
        element.setAttribute("debugger", androidDebuggerContext.getDebuggerType());
    }
}
