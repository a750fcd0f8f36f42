/*
 * Runs a debug launch of the JerryScript launcher with no simulator listening, and checks that the
 * run ends and the launcher reaches TERMINATED. It points the IDE home at the stubs folder and the
 * Node path at the first node binary on PATH. It creates a project with one module, entry, and
 * feeds the launcher a console printer backed by a process handler that only records text. The
 * handler ends only when asked. Global properties the test changes are put back in tearDown.
 */
package com.huawei.ide.jerry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.dap.util.LogUtil;
import com.huawei.dap.util.ProcessHandlerConsolePrinter;
import com.huawei.ide.jerry.util.LauncherStatus;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Key;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import kotlin.Unit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The JerryScript launcher against the jerry-debug-server stand-in of the IDE's plugin folder (IDE home `stubs`): it
 * starts the adapter with Node and connects its DAP client; a debug launch finds no simulator debugger on its debug
 * port, and the launcher ends the run on the adapter's report, then stops the adapter.
 */
public class JerryLauncherTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Read when the test instance is built, before the test changes it, so tearDown can restore
     * it.
     */
    private final String home = System.getProperty("idea.home.path");

    private Project project;

    /**
     * Runs after the test even when it fails, so the next test starts with no open project, no
     * Node path setting and the original home property.
     */
    @After
    public void tearDown() {
        if (project != null) {
            ProjectManager.getInstance().closeProject(project);
        }
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", (String) null);
        if (home == null) {
            System.clearProperty("idea.home.path");
        } else {
            System.setProperty("idea.home.path", home);
        }
    }

    @Test
    public void debugLaunchWithoutTheSimulatorsDebuggerEndsTheRunAndStopsTheAdapter() throws Exception {
        // A relative path, so it resolves against the directory the tests run in.
        System.setProperty("idea.home.path", Paths.get("stubs").toAbsolutePath().toString());
        // Uses the first PATH directory holding an executable named node, in PATH order.
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", Arrays.stream(System.getenv("PATH")
            .split(File.pathSeparator)).filter(dir -> new File(dir, "node").canExecute()).findFirst().orElse(""));
        Path moduleDir = Files.createDirectories(folder.getRoot().toPath().resolve("entry"));
        // The test then expects opening the folder to yield a module named entry from this build
        // script.
        Files.write(moduleDir.resolve("build.gradle"), "apply plugin: 'com.huawei.ohos.hap'\n".getBytes("UTF-8"));
        project = ProjectManager.getInstance().openProject(folder.getRoot().toPath());
        Module module = ModuleManager.getInstance(project).findModuleByName("entry");
        StringBuilder console = new StringBuilder();
        // No real process stands behind this handler: destroying it only reports termination with
        // exit code 1, and detaching only reports detach. isProcessTerminated below is true only
        // if something destroyed it.
        ProcessHandler run = new ProcessHandler() {
            @Override
            protected void destroyProcessImpl() {
                notifyProcessTerminated(1);
            }

            @Override
            protected void detachProcessImpl() {
                notifyProcessDetached();
            }

            @Override
            public boolean detachIsDefault() {
                return false;
            }

            @Override
            public OutputStream getProcessInput() {
                return null;
            }
        };
        // Collects every piece of text printed to the run, so the adapter's report can be searched
        // afterward.
        run.addProcessListener(new ProcessListener() {
            @Override
            public void onTextAvailable(ProcessEvent event, Key outputType) {
                console.append(event.getText());
            }
        });
        ProcessHandlerConsolePrinter printer = new ProcessHandlerConsolePrinter();
        printer.setProcessHandler(run);

        JerryLauncher launcher = JerryLauncherManager.INSTANCE.createLauncher(module, moduleDir.toString(), true,
            printer, "liteWearable", false, "debug");
        // The status is INITIALIZED right after creation, before the DAP client has connected.
        assertEquals(LauncherStatus.INITIALIZED, JerryLauncherManager.INSTANCE.getCurrentStatus(project));
        // As the program runner joins them: the adapter's output goes to the run's console and to the launcher.
        launcher.getDspClient().setMessageTracer(message -> {
            LogUtil.INSTANCE.printMessage(message, printer, launcher);
            return Unit.INSTANCE;
        });
        // Waits up to 10 s for the DAP handshake, then drains the Swing event queue so that output
        // posted there has reached the console.
        launcher.getDspClient().initialize().get(10, TimeUnit.SECONDS);
        SwingUtilities.invokeAndWait(() -> { });

        // The port is read from the launch parameters, because the expected refusal message names
        // exactly that port.
        int debugPort = launcher.getLaunchParameter().getPort();
        assertTrue(console.toString(),
            console.toString().contains("Simulator error message: Error: connect ECONNREFUSED 127.0.0.1:" + debugPort));
        // The run ended because of the adapter's report: nothing else in the test destroys the
        // handler.
        assertTrue(run.isProcessTerminated());
        launcher.dispose();
        // Polls for up to 100 × 100 ms = 10 s, since the adapter stops after dispose returns.
        for (int i = 0; i < 100 && JerryLauncherManager.INSTANCE.getCurrentStatus(project) != LauncherStatus.TERMINATED;
            i++) {
            Thread.sleep(100);
        }
        assertEquals(LauncherStatus.TERMINATED, JerryLauncherManager.INSTANCE.getCurrentStatus(project));
    }
}
