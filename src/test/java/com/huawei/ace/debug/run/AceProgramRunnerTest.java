/*
 * Two tests share a synced lite wearable project from openLiteWearableProject, and a teardown that
 * stops any current debug session before closing the fixture. The debug test builds an execution
 * environment from the selected run configuration, takes the ConnectJsDebuggerTask from the
 * registered JsDebugger, marks it as testing, and feeds it a started process handler and a device
 * client. It then checks the session, its process handler and console, and the hidden Force Step
 * Into action. The run test checks that the jerry launcher goes from STARTING to TERMINATED when
 * the launch process ends.
 */
package com.huawei.ace.debug.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.ddmlib.DeviceClient;
import com.android.tools.idea.run.AndroidProcessHandler;
import com.android.tools.idea.run.DeviceFutures;
import com.android.tools.idea.run.LaunchInfo;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.editor.AndroidDebugger;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.huawei.ace.debug.action.ForceStepIntoActionWrapper;
import com.huawei.ace.debug.run.ohosTest.OhosTestDebugProcess;
import com.huawei.harmony.HarmonyProjectFixture;
import com.huawei.harmony.HdcDevice;
import com.huawei.harmony.run.LaunchAppConfiguration;
import com.huawei.harmony.run.ace.ConnectJsDebuggerTask;
import com.huawei.harmony.run.ace.JsDebugger;
import com.huawei.harmony.run.deployment.DeviceFuturesWrapper;
import com.huawei.ide.jerry.JerryLauncherManager;
import com.huawei.ide.jerry.util.LauncherStatus;
import com.intellij.execution.RunManager;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.testframework.ui.BaseTestsOutputConsoleView;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;

import org.jetbrains.android.facet.AndroidFacet;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

/**
 * An ohosTest debug launch on a lite wearable simulator (JerryScript): the JS connect task hands the app's client to
 * the program runner, which starts the jerry adapter and a debug session with the ohosTest debug process, and hides
 * Force Step Into in that JS session.
 */
public class AceProgramRunnerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HarmonyProjectFixture fixture;

    @After
    public void close() {
        // A session left running by a test is stopped here so it does not carry over into the next
        // test.
        XDebugSession session = XDebuggerManager.getInstance(fixture.project).getCurrentSession();
        if (session != null) {
            session.stop();
        }
        fixture.close();
    }

    /** A lite wearable JS module, synced. */
    private void openLiteWearableProject() throws Exception {
        // Points the IDE home path at the stubs folder under the working directory.
        System.setProperty("idea.home.path", Paths.get("stubs").toAbsolutePath().toString());
        // The node path setting gets the first PATH directory that holds an executable "node", or
        // an empty string if no directory does.
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", Arrays.stream(System.getenv("PATH")
            .split(File.pathSeparator)).filter(dir -> new File(dir, "node").canExecute()).findFirst().orElse(""));
        fixture = new HarmonyProjectFixture(tmp.getRoot().toPath());
        // config.json declares bundle and package com.example.demo, one entry module named entry,
        // the device type liteWearable, and one page ability with one JS page.
        fixture.write("entry/src/main/config.json", "{\"app\": {\"bundleName\": \"com.example.demo\"}, \"module\": "
            + "{\"package\": \"com.example.demo\", \"distro\": {\"moduleName\": \"entry\", \"moduleType\": \"entry\"}, "
            + "\"deviceType\": [\"liteWearable\"], \"js\": [{\"name\": \"default\", \"pages\": [\"pages/index/index\"]}], "
            + "\"abilities\": [{\"name\": \"default\", \"type\": \"page\"}]}}\n");
        // Sync runs after the config is written, so the module reflects it.
        fixture.sync();
    }

    @Test
    public void anOhosTestDebugLaunchOnASimulatorStartsTheOhosTestDebugProcessAndHidesForceStepInto() throws Exception {
        openLiteWearableProject();
        ActionManager actions = ActionManager.getInstance();
        // The device answers the device-type property query with liteWearable.
        HdcDevice device = new HdcDevice().answer("getprop hw_sc.build.os.devicetype", "liteWearable");
        LaunchAppConfiguration.getInstance().init(fixture.module(), false, false,
            new DeviceFuturesWrapper(DeviceFutures.forDevices(Collections.singletonList(device.device))), "entry",
            fixture.project);
        // The environment uses the debug executor, no runner, and the run configuration that is
        // selected after sync.
        ExecutionEnvironment env = new ExecutionEnvironment(DefaultDebugExecutor.getDebugExecutorInstance(), null,
            RunManager.getInstance(fixture.project).getSelectedConfiguration(), fixture.project);
        // The exact class match picks JsDebugger itself and not any subclass of it.
        JsDebugger debugger = AndroidDebugger.EP_NAME.getExtensionList().stream()
            .filter(candidate -> candidate.getClass() == JsDebugger.class).map(JsDebugger.class::cast).findFirst().get();
        // The cast holds only if the debugger returns a ConnectJsDebuggerTask; the application id
        // set holds just com.example.demo, the package the config declares.
        ConnectJsDebuggerTask task = (ConnectJsDebuggerTask) debugger.getConnectDebuggerTask(env, null,
            Collections.singleton("com.example.demo"), new AndroidFacet(fixture.module(), "DeployTargetProvider", null),
            debugger.createState(), "OhosTestRunConfiguration");
        // As the ohosTest launch tasks provider marks it.
        task.testing = true;
        // The launch's process on the device, as the launch runner hands it on.
        AndroidProcessHandler launch = new AndroidProcessHandler(fixture.project, "com.example.demo");
        // The handler is tied to the device and started before the launch status wraps it, so it
        // is already running when the task receives it.
        launch.addTargetDevice(device.device);
        launch.startNotify();
        ProcessHandlerLaunchStatus status = new ProcessHandlerLaunchStatus(launch);

        // The client stands for the device's process with pid 42, with no app description set.
        task.launchDebugger(new LaunchInfo(env.getExecutor(), null, env, null), new DeviceClient(device.device, 42),
            status, new ProcessHandlerConsolePrinter(launch));

        XDebugSession session = XDebuggerManager.getInstance(fixture.project).getCurrentSession();
        // The session's string form is the failure message, so it shows null or the other session.
        assertTrue(String.valueOf(session), session != null && session.getDebugProcess() instanceof OhosTestDebugProcess);
        // The debug process must reuse the launch's process handler itself, as checked by
        // identity.
        assertSame(session.getDebugProcess().getProcessHandler(), status.getProcessHandler());
        assertTrue(session.getRunContentDescriptor().getExecutionConsole() instanceof BaseTestsOutputConsoleView);
        AnAction forceStepInto = actions.getAction("ForceStepInto");
        assertTrue(forceStepInto instanceof ForceStepIntoActionWrapper);
        // The data context answers the PROJECT key with the fixture's project and every other key
        // with null.
        AnActionEvent event = AnActionEvent.createFromAnAction(forceStepInto, null, "DebuggerToolbar",
            key -> CommonDataKeys.PROJECT.getName().equals(key) ? fixture.project : null);
        forceStepInto.update(event);
        // Force Step Into is hidden in the toolbar while this JS debug session is current.
        assertFalse(event.getPresentation().isVisible());
    }

    @Test
    public void aPlainRunOnASimulatorThatEndsByItselfStopsTheLauncher() throws Exception {
        openLiteWearableProject();
        // The JS watch build keeps running while the app runs.
        fixture.write("gradlew", "#!/bin/sh\nsleep 5\n").toFile().setExecutable(true);
        ExecutionEnvironment env = new ExecutionEnvironment(DefaultRunExecutor.getRunExecutorInstance(), null,
            RunManager.getInstance(fixture.project).getSelectedConfiguration(), fixture.project);
        // The anonymous subclass exposes exit, so the test can end the launch process with exit
        // code 0 at a moment it chooses.
        var launch = new AndroidProcessHandler(fixture.project, "com.example.demo") {
            void exit() {
                notifyProcessTerminated(0);
            }
        };
        launch.startNotify();

        // As the launch runner starts a lite simulator run.
        new AceProgramRunner(env, fixture.module(), null, "liteWearable").execute(
            new ProcessHandlerLaunchStatus(launch), "com.example.demo");
        // Right after execute, the project's launcher is STARTING.
        assertEquals(LauncherStatus.STARTING, JerryLauncherManager.INSTANCE.getCurrentStatus(fixture.project));
        // Ending the launch process with code 0 is what must move the launcher to TERMINATED.
        launch.exit();

        assertEquals(LauncherStatus.TERMINATED, JerryLauncherManager.INSTANCE.getCurrentStatus(fixture.project));
    }
}
