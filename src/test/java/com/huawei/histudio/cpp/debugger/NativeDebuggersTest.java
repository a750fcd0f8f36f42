/*
 * Checks that the Native and Dual debuggers registered on the debugger extension point carry their
 * display names and that the native debugger's settings form copies user startup commands from one
 * state to another. It also checks that an attach run configuration leads to an LLDB connect task
 * and a launch-attach state. The debuggers are looked up by id once. The attach configuration made
 * through the run manager serves both as the form's owner and as the environment's settings.
 */
package com.huawei.histudio.cpp.debugger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.tools.idea.run.editor.AndroidDebugger;
import com.android.tools.idea.run.editor.AndroidDebuggerConfigurable;
import com.android.tools.idea.run.editor.AndroidDebuggerState;
import com.huawei.histudio.HistudioFixture;
import com.huawei.histudio.cpp.debugger.run.LaunchDebugLldbTask;
import com.huawei.histudio.cpp.debugger.run.attach.AttachConfiguration;
import com.huawei.histudio.cpp.debugger.run.attach.AttachConfigurationType;
import com.huawei.histudio.cpp.debugger.run.attach.LaunchAttachState;
import com.huawei.histudio.cpp.debugger.run.editor.NativeAppDebuggerState;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.android.facet.AndroidFacetConfiguration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The debugger tab's native debuggers, their settings, and the attach configuration they run.
 */
public class NativeDebuggersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void offersNativeAndDualWithTheirSettingsAndAttachConfiguration() throws Exception {
        HistudioFixture fixture = new HistudioFixture(folder.getRoot().toPath());
        // Collectors.toMap throws IllegalStateException if two registered debuggers share an id,
        // so a duplicate id fails the test here.
        Map<String, AndroidDebugger> debuggers = AndroidDebugger.EP_NAME.getExtensionList().stream()
            .collect(Collectors.toMap(AndroidDebugger::getId, debugger -> debugger));
        assertEquals("Native Only", debuggers.get("Native").getDisplayName());
        assertEquals("Dual(Java + Native)", debuggers.get("Dual").getDisplayName());

        AndroidDebugger<AndroidDebuggerState> nativeDebugger = debuggers.get("Native");
        // createState is typed to the base state, so this cast throws ClassCastException if the
        // native debugger returns another state class.
        NativeAppDebuggerState state = (NativeAppDebuggerState) nativeDebugger.createState();
        state.setUserStartupCommands(List.of("settings set target.max-children-count 64"));
        RunnerAndConfigurationSettings attach = RunManager.getInstance(fixture.project())
            .createConfiguration("attach", new AttachConfigurationType());
        AttachConfiguration configuration = (AttachConfiguration) attach.getConfiguration();
        AndroidDebuggerConfigurable<AndroidDebuggerState> settings = nativeDebugger.createConfigurable(configuration);
        // resetFrom loads the first state into the form, and applyTo writes the form into a new,
        // empty state. Equal lists show that the single max-children-count command survives the
        // round trip.
        settings.resetFrom(state);
        NativeAppDebuggerState edited = new NativeAppDebuggerState();
        settings.applyTo(edited);
        assertEquals(state.getUserStartupCommands(), edited.getUserStartupCommands());

        // A state of another debugger is replaced by a native one that keeps only the module to debug.
        AndroidDebuggerState other = new AndroidDebuggerState();
        other.setDebuggeeModule(fixture.module());
        // A debug environment with no runner, built on the same attach settings created above.
        ExecutionEnvironment environment = new ExecutionEnvironment(DefaultDebugExecutor.getDebugExecutorInstance(),
            null, attach, fixture.project());
        AndroidFacet facet = new AndroidFacet(fixture.module(), "Android", new AndroidFacetConfiguration());
        // Dual is handed a state of the base class, not a native one, and must still return an
        // LLDB connect task.
        assertTrue(debuggers.get("Dual").getConnectDebuggerTask(environment, null, Collections.singleton("com.example"),
            facet, other, "attach") instanceof LaunchDebugLldbTask);

        // Nothing in this test sets a debugger type, so Native is what a newly created attach
        // configuration reports.
        assertEquals("Native", configuration.getAndroidDebuggerContext().getDebuggerType());
        assertTrue(configuration.getState(DefaultDebugExecutor.getDebugExecutorInstance(), environment)
            instanceof LaunchAttachState);
        fixture.close();
    }
}
