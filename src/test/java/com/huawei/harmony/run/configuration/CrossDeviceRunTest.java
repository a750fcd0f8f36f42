/*
 * Checks that the cross-device run configuration sends each module's HAP to the device whose type
 * matches it, and starts the app on every device. open syncs a two-module project and writes, for
 * each module, a hapInfo.json naming one signed HAP and its device type, plus that HAP. The test
 * then builds by hand what the runner's state needs: devices paired with modules, launch options
 * and one task provider per module. It executes that state and reads the shell commands each
 * HdcDevice recorded.
 */
package com.huawei.harmony.run.configuration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.tools.idea.run.DeviceFutures;
import com.android.tools.idea.run.LaunchOptions;
import com.android.tools.idea.stats.RunStats;
import com.huawei.harmony.HarmonyProjectFixture;
import com.huawei.harmony.HdcDevice;
import com.huawei.harmony.run.HarmonyCrossProgramRunner;
import com.huawei.harmony.run.HarmonyCrossRunState;
import com.huawei.harmony.run.LaunchAppConfiguration;
import com.huawei.harmony.run.deployment.CrossDeviceFuturesWithModule;
import com.huawei.harmony.run.tasks.HarmonyLaunchTasksProvider;
import com.huawei.harmony.run.tasks.LaunchTasksProvider;
import com.intellij.execution.Executor;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.openapi.module.Module;

import org.jetbrains.android.facet.AndroidFacet;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** With a phone module and a TV module, the "Cross-Device" configuration installs and starts each on its device. */
public class CrossDeviceRunTest {
    /**
     * A fresh root for each test, deleted afterwards, so files written in open never carry over
     * between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HarmonyProjectFixture fixture;

    @Before
    public void open() throws Exception {
        // The test later looks up the modules "entry" and "tv" by these names.
        fixture = new HarmonyProjectFixture(tmp.getRoot().toPath(), "entry", "tv");
        fixture.sync();
        for (String module : new String[] {"entry", "tv"}) {
            // "entry" targets a phone and any other module's device type is its own name, so "tv"
            // maps to "tv". These strings must match what each HdcDevice answers to the devicetype
            // getprop in the test.
            String device = module.equals("entry") ? "phone" : module;
            // For "tv" this writes [{"hapPath": "tv-debug-rich-signed.hap", "device": "tv"}],
            // naming the HAP written next to it on the following line.
            fixture.write(module + "/build/outputs/hap/debug/hapInfo.json",
                "[{\"hapPath\": \"" + module + "-debug-rich-signed.hap\", \"device\": \"" + device + "\"}]");
            // The content is arbitrary text; the assertions look at the HAP's path in the "file
            // send" command, not at its bytes.
            fixture.write(module + "/build/outputs/hap/debug/" + module + "-debug-rich-signed.hap", "hap");
        }
    }

    @After
    public void close() {
        // Closes the project so it does not stay open into the next test.
        fixture.close();
    }

    @Test
    public void eachModuleGoesToItsOwnDevice() throws Exception {
        // Relies on sync having created a configuration named "Cross-Device".
        RunnerAndConfigurationSettings settings = RunManager.getInstance(fixture.project)
            .findConfigurationByName("Cross-Device");
        HarmonyCrossRunConfiguration cross = (HarmonyCrossRunConfiguration) settings.getConfiguration();
        // Picks the cross runner from all registered program runners by its class; get() throws
        // NoSuchElementException if none is registered.
        ProgramRunner<?> runner = ProgramRunner.PROGRAM_RUNNER_EP.getExtensionList().stream()
            .filter(candidate -> candidate instanceof HarmonyCrossProgramRunner).findFirst().get();
        // The runner accepts the cross configuration but refuses the single-module "entry"
        // configuration, so plain module runs stay with other runners.
        assertTrue(runner.canRun(DefaultRunExecutor.EXECUTOR_ID, cross));
        assertFalse(runner.canRun(DefaultRunExecutor.EXECUTOR_ID,
            RunManager.getInstance(fixture.project).findConfigurationByName("entry").getConfiguration()));

        // What doGetState does once the device picker paired each module with a device.
        HdcDevice phone = new HdcDevice().answer("getprop hw_sc.build.os.devicetype", "phone");
        HdcDevice tv = new HdcDevice().answer("getprop hw_sc.build.os.devicetype", "tv");
        // Devices and modules are paired by position: the phone with the fixture's default module,
        // whose HAP it is expected to receive, and the TV with "tv".
        CrossDeviceFuturesWithModule devices = new CrossDeviceFuturesWithModule(
            DeviceFutures.forDevices(List.of(phone.device, tv.device)), List.of(fixture.module(), fixture.module("tv")));
        Executor executor = DefaultRunExecutor.getRunExecutorInstance();
        ExecutionEnvironment env = new ExecutionEnvironment(executor, runner, settings, fixture.project);
        // The shared instance gets both false flags, the paired devices, the configuration name
        // and the project before the launch options and task providers are built.
        LaunchAppConfiguration.getInstance().init(false, false, devices, cross.getName(), fixture.project);
        LaunchOptions options = cross.setLaunchOption(cross.getLaunchOptions(), executor, env, RunStats.from(env));
        // Each module gets its own provider and its own AndroidFacet, but all share the same
        // options and environment.
        Map<Module, LaunchTasksProvider> tasks = new HashMap<>();
        for (Module module : List.of(fixture.module(), fixture.module("tv"))) {
            tasks.put(module, new HarmonyLaunchTasksProvider(new HarmonyLaunchTasksProvider.RunConfigurationWrapper(
                cross), options, env, new AndroidFacet(module, "DeployTargetProvider", null)));
        }
        // The assertions follow directly, so they rely on execute having sent every command by the
        // time it returns.
        new HarmonyCrossRunState(env, cross.getConsoleProvider(), devices, tasks).execute(executor, runner);

        // The recorded commands form the failure message, so a failed check shows what the device
        // did receive.
        assertTrue(phone.commands.toString(), phone.commands.stream().anyMatch(
            command -> command.startsWith("file send ") && command.endsWith("/entry-debug-rich-signed.hap")));
        assertTrue(tv.commands.toString(), tv.commands.stream().anyMatch(
            command -> command.startsWith("file send ") && command.endsWith("/tv-debug-rich-signed.hap")));
        // Both devices must start the same activity of the same package.
        for (HdcDevice device : new HdcDevice[] {phone, tv}) {
            assertTrue(device.commands.toString(), device.commands.contains(
                "am start -n \"com.example.demo/com.example.demo.MainAbilityShellActivity\""));
        }
    }
}
