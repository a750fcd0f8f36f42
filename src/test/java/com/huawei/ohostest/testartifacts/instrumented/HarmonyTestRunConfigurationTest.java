/*
 * Runs a HarmonyOS test-class configuration against a scripted device and checks both the commands
 * sent to it and the console output. Setup syncs the fixture, then writes for the debug and
 * debugOhosTest variants a hapInfo.json naming one signed HAP, plus that HAP file. runOnPhone
 * gives the device its answers for the device-type query and the test-runner start, launches
 * through the configuration's launch task provider, and polls the console until the completion
 * line appears. REPORT is the raw instrumentation output returned for the runner start, which the
 * console must turn into per-test results.
 */
package com.huawei.ohostest.testartifacts.instrumented;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.harmony.HarmonyProjectFixture;
import com.huawei.harmony.HdcDevice;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.executors.DefaultRunExecutor;

import org.jetbrains.android.facet.AndroidFacet;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.List;
import java.util.stream.Collectors;

/**
 * A HarmonyOS test class run on a device: the module's HAP and its test HAP are installed, then the test runner
 * ability starts and its report comes back into the console.
 */
public class HarmonyTestRunConfigurationTest {
    /**
     * Four status blocks for two tests: testName starts (code 1) and passes (code 0); testLabel
     * starts (1) and then fails (code -2), with the stack line carrying the assertion message. The
     * closing result block ends the run, and numtests=2 gives the test count shown in the console.
     */
    private static final String REPORT = String.join("\n",
        "INSTRUMENTATION_STATUS: numtests=2", "INSTRUMENTATION_STATUS: class=com.example.demo.MainAbilityTest",
        "INSTRUMENTATION_STATUS: test=testName", "INSTRUMENTATION_STATUS: current=1",
        "INSTRUMENTATION_STATUS: id=HarmonyJUnitRunner", "INSTRUMENTATION_STATUS_CODE: 1",
        "INSTRUMENTATION_STATUS: numtests=2", "INSTRUMENTATION_STATUS: class=com.example.demo.MainAbilityTest",
        "INSTRUMENTATION_STATUS: test=testName", "INSTRUMENTATION_STATUS: current=1",
        "INSTRUMENTATION_STATUS: id=HarmonyJUnitRunner", "INSTRUMENTATION_STATUS_CODE: 0",
        "INSTRUMENTATION_STATUS: numtests=2", "INSTRUMENTATION_STATUS: class=com.example.demo.MainAbilityTest",
        "INSTRUMENTATION_STATUS: test=testLabel", "INSTRUMENTATION_STATUS: current=2",
        "INSTRUMENTATION_STATUS: id=HarmonyJUnitRunner", "INSTRUMENTATION_STATUS_CODE: 1",
        "INSTRUMENTATION_STATUS: numtests=2", "INSTRUMENTATION_STATUS: class=com.example.demo.MainAbilityTest",
        "INSTRUMENTATION_STATUS: test=testLabel", "INSTRUMENTATION_STATUS: current=2",
        "INSTRUMENTATION_STATUS: id=HarmonyJUnitRunner",
        "INSTRUMENTATION_STATUS: stack=java.lang.AssertionError: expected:<Demo> but was:<demo>",
        "INSTRUMENTATION_STATUS_CODE: -2",
        "INSTRUMENTATION_RESULT: stream=", "Time: 0.2", "INSTRUMENTATION_CODE: -1");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HarmonyProjectFixture fixture;

    @Before
    public void open() throws Exception {
        fixture = new HarmonyProjectFixture(tmp.getRoot().toPath());
        fixture.sync();
        for (String variant : new String[] {"debug", "debugOhosTest"}) {
            // Each variant gets its own HAP name: the debug variant a rich-signed HAP and the test
            // variant an ohosTest-signed one. The expected command lists below depend on these
            // exact names.
            String hap = variant.equals("debug") ? "entry-debug-rich-signed.hap" : "entry-debug-ohosTest-signed.hap";
            // hapInfo.json is a JSON array with one entry that names the HAP file and the phone
            // device type, the same type the device answers for getprop.
            fixture.write("entry/build/outputs/hap/" + variant + "/hapInfo.json",
                "[{\"hapPath\": \"" + hap + "\", \"device\": \"phone\"}]");
            // The HAP must exist at the path that hapInfo.json names under the variant folder.
            fixture.write("entry/build/outputs/hap/" + variant + "/" + hap, "hap");
        }
    }

    @After
    public void close() {
        fixture.close();
    }

    /** The run configuration of the module's test class com.example.demo.MainAbilityTest. */
    private HarmonyTestRunConfiguration testClassConfiguration() {
        RunnerAndConfigurationSettings settings = RunManager.getInstance(fixture.project)
            .createConfiguration("MainAbilityTest", HarmonyTestRunConfigurationType.class);
        // The settings are added to the project's run manager before the fields are set; the
        // fields are then set on the configuration object these settings hold.
        RunManager.getInstance(fixture.project).addConfiguration(settings);
        HarmonyTestRunConfiguration configuration = (HarmonyTestRunConfiguration) settings.getConfiguration();
        configuration.setModule(fixture.module());
        configuration.TESTING_TYPE = HarmonyTestRunConfiguration.TEST_CLASS;
        configuration.CLASS_NAME = "com.example.demo.MainAbilityTest";
        return configuration;
    }

    /** Runs the configuration on a phone whose test runner reports REPORT; returns the console once the tests ran. */
    private String runOnPhone(HarmonyTestRunConfiguration configuration, HdcDevice device) throws Exception {
        // Both answers are keyed by command text. The key given for the start answer is the
        // leading part of the full start command asserted later, which also carries the runner and
        // class arguments.
        device.answer("getprop hw_sc.build.os.devicetype", "phone")
            .answer("aa start -p com.example.demo -n decc.testkit.runner.EntryAbility", REPORT);
        // The provider callback gets the launch options and environment from the fixture and
        // passes them to the configuration, together with a facet made for the fixture module.
        String console = fixture.launch(configuration, device, DefaultRunExecutor.getRunExecutorInstance(),
            (options, env) -> configuration.createLaunchTaskProvider(options, env,
                new AndroidFacet(fixture.module(), "DeployTargetProvider", null)));
        // the launch goes on in the background until the tests on the device have run
        for (int i = 0; i < 200 && !console.contains("Tests ran to completion."); i++) {
            // Up to 200 waits of 25 ms, about 5 seconds; if the completion line never appears, the
            // last console text is returned and the caller's assertions show it.
            Thread.sleep(25);
            console = fixture.consoleText();
        }
        return console;
    }

    @Test
    public void aTestClassRunsOnTheDeviceAfterBothHapsAreInstalled() throws Exception {
        HdcDevice device = new HdcDevice();
        String console = runOnPhone(testClassConfiguration(), device);
        String out = fixture.dir.resolve("entry/build/outputs/hap").toString();
        // The output folder's absolute path changes with each temporary folder, so it is replaced
        // with OUT to let the commands be compared as fixed strings.
        List<String> commands = device.commands.stream().map(command -> command.replace(out, "OUT"))
            .collect(Collectors.toList());
        // Order matters: the app is stopped and uninstalled, the device type is queried, both HAPs
        // are sent to /sdcard and then installed, the screen is woken and the keyguard dismissed,
        // and only then does the runner ability start with the class filter.
        assertEquals(List.of("am force-stop com.example.demo", "bm uninstall com.example.demo",
            "getprop hw_sc.build.os.devicetype",
            "file send OUT/debug/entry-debug-rich-signed.hap /sdcard/entry-debug-rich-signed.hap",
            "file send OUT/debugOhosTest/entry-debug-ohosTest-signed.hap /sdcard/entry-debug-ohosTest-signed.hap",
            "bm install -p /sdcard/entry-debug-rich-signed.hap", "bm install -p /sdcard/entry-debug-ohosTest-signed.hap",
            "input keyevent KEYCODE_WAKEUP", "wm dismiss-keyguard",
            "aa start -p com.example.demo -n decc.testkit.runner.EntryAbility -s unittest "
                + "decc.testkit.runner.HarmonyJUnitRunner -s rawLog true  -s class com.example.demo.MainAbilityTest"),
            commands);
        // "2 tests" comes from numtests in REPORT, and the failure line names testLabel, the block
        // with status code -2.
        assertTrue(console, console.contains("Started running 2 tests"));
        assertTrue(console, console.contains("com.example.demo.MainAbilityTest#testLabel failed:"));
        assertTrue(console, console.contains("Tests ran to completion."));
    }

    @Test
    public void aSingleHapRunInstallsAndRemovesOnlyThePushedHap() throws Exception {
        HarmonyTestRunConfiguration configuration = testClassConfiguration();
        // With multi-HAP deployment off, only the main debug HAP is installed and then removed
        // from /sdcard. The filter keeps just the install and rm commands so both can be checked
        // in order.
        configuration.setIsDeployMultiHap(false);
        HdcDevice device = new HdcDevice();
        runOnPhone(configuration, device);
        List<String> installs = device.commands.stream()
            .filter(command -> command.startsWith("bm install") || command.startsWith("rm "))
            .collect(Collectors.toList());
        assertEquals(List.of("bm install -p /sdcard/entry-debug-rich-signed.hap",
            "rm -rf /sdcard/entry-debug-rich-signed.hap"), installs);
    }
}
