/*
 * Runs the synced module's configuration against an HdcDevice and checks the exact hdc shell
 * commands it receives and the text the run prints. open takes the project's selected
 * configuration and writes one hapInfo.json naming a phone HAP, plus that HAP. Each test sets the
 * device's answers and launches through run. It then compares the commands after the commands
 * helper has masked the upload folder that changes on every run. The cases are a fresh install, a
 * reinstall restored from saved settings with a refused start, an unauthorized device, and a HAP
 * path that climbs out of its folder.
 */
package com.huawei.harmony.run.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.harmony.HarmonyProjectFixture;
import com.huawei.harmony.HdcDevice;
import com.huawei.harmony.run.gradle.HarmonyBuildTask;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.executors.DefaultRunExecutor;

import org.jdom.Element;
import org.jetbrains.android.facet.AndroidFacet;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Running the module's configuration against a device: the HAP the build left is sent and installed, then the main
 * ability is started, all through hdc shell commands.
 */
public class HarmonyRunConfigurationTest {
    /**
     * A fresh root for each test, so one test's hapInfo.json never reaches another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HarmonyProjectFixture fixture;

    /**
     * The cast assumes sync selects the module's HarmonyRunConfiguration; a different type fails
     * open with ClassCastException.
     */
    private HarmonyRunConfiguration configuration;

    @Before
    public void open() throws Exception {
        fixture = new HarmonyProjectFixture(tmp.getRoot().toPath());
        fixture.sync();
        RunnerAndConfigurationSettings settings = RunManager.getInstance(fixture.project).getSelectedConfiguration();
        configuration = (HarmonyRunConfiguration) settings.getConfiguration();
        // One phone entry, so a device answering "phone" to the devicetype query gets this HAP.
        fixture.write("entry/build/outputs/hap/debug/hapInfo.json",
            "[{\"hapPath\": \"entry-debug-rich-signed.hap\", \"device\": \"phone\"}]");
        fixture.write("entry/build/outputs/hap/debug/entry-debug-rich-signed.hap", "hap");
    }

    @After
    public void close() {
        fixture.close();
    }

    private String run(HdcDevice device) throws Exception {
        // Launches with the default run executor. The lambda builds the task provider from the
        // options and environment the fixture makes, with an AndroidFacet over the module. The
        // returned console text is what the tests search.
        return fixture.launch(configuration, device, DefaultRunExecutor.getRunExecutorInstance(),
            (options, env) -> configuration.createLaunchTaskProvider(options, env,
                new AndroidFacet(fixture.module(), "DeployTargetProvider", null)));
    }

    private static List<String> commands(HdcDevice device) {
        // The upload folder is /sdcard/ followed by 32 lowercase hex digits that differ on each
        // run. Rewriting it to /sdcard/TMP makes whole lists comparable, so "rm -rf /sdcard/" plus
        // those 32 digits becomes "rm -rf /sdcard/TMP".
        return device.commands.stream().map(command -> command.replaceAll("/sdcard/[0-9a-f]{32}", "/sdcard/TMP"))
            .collect(Collectors.toList());
    }

    @Test
    public void theSyncedModuleIsDeployedAndItsMainAbilityStarted() throws Exception {
        assertEquals("entry", configuration.getName());
        // The first before-run task must be the build, which leaves the HAP the launch picks up.
        assertTrue(configuration.getBeforeRunTasks().get(0) instanceof HarmonyBuildTask);
        HdcDevice device = new HdcDevice().answer("getprop hw_sc.build.os.devicetype", "phone")
            .answer("bm install", "install bundle successfully.")
            .answer("am start", "start ability successfully.");
        String console = run(device);
        String hap = fixture.dir.resolve("entry/build/outputs/hap/debug/entry-debug-rich-signed.hap").toString();
        // The expected order: force-stop and uninstall the old app, ask for the device type to
        // pick the HAP, send it into the per-run folder, install from that folder, delete the
        // folder, then start the main ability. A change in any step's order breaks this equality.
        assertEquals(List.of("am force-stop com.example.demo", "bm uninstall com.example.demo",
            "getprop hw_sc.build.os.devicetype", "file send " + hap + " /sdcard/TMP/entry-debug-rich-signed.hap",
            "bm install -p /sdcard/TMP/", "rm -rf /sdcard/TMP",
            "am start -n \"com.example.demo/com.example.demo.MainAbilityShellActivity\""), commands(device));
        // The console echoes each command behind "$ hdc shell" and shows the device's answer after
        // it.
        assertTrue(console, console.contains("$ hdc shell bm install -p /sdcard/"));
        assertTrue(console, console.contains("install bundle successfully."));
    }

    @Test
    public void aReinstallKeepsTheAppAndAPermissionDenialFailsTheStart() throws Exception {
        // Setting reinstall, saving, clearing it and reading it back proves the flag survives
        // writeExternal and readExternal; the run below must still act on it.
        Element saved = new Element("configuration");
        configuration.setReinstall(true);
        configuration.writeExternal(saved);
        configuration.setReinstall(false);
        configuration.readExternal(saved);
        HdcDevice device = new HdcDevice().answer("getprop hw_sc.build.os.devicetype", "phone")
            .answer("am start", "Security exception: Permission Denial: starting Intent");
        String console = run(device);
        List<String> commands = commands(device);
        // With reinstall the app is kept: there is no uninstall, and install gets -r.
        assertFalse(commands.contains("bm uninstall com.example.demo"));
        assertTrue(commands.toString(), commands.contains("bm install -r -p /sdcard/TMP/"));
        // A "Permission Denial" reply to the start turns into a PermissionDenial report and a
        // launch error in the console.
        assertTrue(console, console.contains("PermissionDenial"));
        assertTrue(console, console.contains("Error while Launching ability"));
    }

    @Test
    public void anUnauthorizedDeviceGetsNothingSent() throws Exception {
        HdcDevice device = new HdcDevice().unauthorized();
        String console = run(device);
        // Not even the devicetype query is sent to an unauthorized device.
        assertTrue(device.commands.isEmpty());
        assertTrue(console, console.contains("Device has not been authorized."));
        assertTrue(console, console.contains("Error while Deploying HAP"));
    }

    @Test
    public void aHapNameThatLeavesTheFolderIsRefused() throws Exception {
        // Replaces the setup's hapInfo.json with a path that goes two folders up.
        fixture.write("entry/build/outputs/hap/debug/hapInfo.json",
            "[{\"hapPath\": \"../../entry.hap\", \"device\": \"phone\"}]");
        HdcDevice device = new HdcDevice().answer("getprop hw_sc.build.os.devicetype", "phone");
        String console = run(device);
        assertTrue(console, console.contains("Invalid HAP file name."));
        // The name is refused before any file is sent.
        assertFalse(device.commands.toString(), device.commands.stream().anyMatch(c -> c.startsWith("file send")));
    }
}
