/*
 * Tests two plug-in actions on a project fixture synced in a fresh temporary folder before each
 * test and closed after it. One test checks that Connect Debugger's enabled state follows the
 * selected run configuration. The other checks which simulators the hidden static device provider
 * offers and that it stays hidden.
 */
package com.huawei.harmony.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.tools.idea.run.AndroidDevice;
import com.huawei.harmony.HarmonyProjectFixture;
import com.intellij.execution.RunManager;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Icon;

public class DeviceActionsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HarmonyProjectFixture fixture;

    @Before
    public void open() throws Exception {
        fixture = new HarmonyProjectFixture(tmp.getRoot().toPath(), "entry", "tv");
        fixture.sync();
    }

    @After
    public void close() {
        fixture.close();
    }

    @Test
    public void attachingTheDebuggerIsOffForTheCrossDeviceConfiguration() {
        RunManager runManager = RunManager.getInstance(fixture.project);
        // With "Cross-Device" selected, the action must be visible but disabled.
        runManager.setSelectedConfiguration(runManager.findConfigurationByName("Cross-Device"));
        AnActionEvent event = fixture.perform("Harmony.ConnectDebugger");
        assertTrue(event.getPresentation().isVisible());
        assertFalse(event.getPresentation().isEnabled());
        // Only the selection changes before the next perform, so the enabled state shown next
        // comes from the configuration.
        runManager.setSelectedConfiguration(runManager.findConfigurationByName("entry"));
        // Enabled, it opens the process chooser, which a headless run closes at once.
        assertTrue(fixture.perform("Harmony.ConnectDebugger").getPresentation().isEnabled());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theHiddenSimulatorProviderOffersTheLiteSimulators() {
        // The registered action is read as a DataProvider, and its "staticDeviceMap" data as a map
        // from device to icon; only the devices' names are checked.
        DataProvider provider = (DataProvider) ActionManager.getInstance().getAction("Harmony.StaticDeviceProvider");
        // A set drops repeated names, so two devices with one name count once against the expected
        // pair.
        Set<String> names = new TreeSet<>();
        for (AndroidDevice device : ((Map<AndroidDevice, Icon>) provider.getData("staticDeviceMap")).keySet()) {
            names.add(device.getName());
        }
        assertEquals(Set.of("Huawei Lite Wearable Simulator", "Huawei Smart Vision Simulator"), names);
        // Performing the provider as an action must leave its presentation invisible.
        assertFalse(fixture.perform("Harmony.StaticDeviceProvider").getPresentation().isVisible());
    }
}
