/*
 * Checks that the Simulator and Simulator Profiler tool windows start out unavailable in an opened
 * project, and that showing each one makes it a docked window that does not auto-hide. For each id
 * the test first forces a sliding, auto-hiding state, so the checks after show prove that showing
 * resets both. The icons are then compared by identity with the light variants in IconUtils.
 */
package com.huawei.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.huawei.ide.simulator.DebugPreviewManager;
import com.huawei.ide.util.IconUtils;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.wm.ToolWindowType;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Simulator and Simulator Profiler tool windows with their manager, as plugin.xml joins them. */
public class SimulatorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private IdeFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new IdeFixture(folder.getRoot().toPath());
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    @Test
    public void theSimulatorWindowsWaitForARunAndOpenDockedAndPinned() {
        // The manager already exists for the project before anything has run.
        assertNotNull(DebugPreviewManager.getInstance(fixture.project));
        for (String id : new String[] {"Simulator", "Simulator Profiler"}) {
            ToolWindow window = ToolWindowManager.getInstance(fixture.project).getToolWindow(id);
            // Not yet available, since nothing has run.
            assertFalse(id, window.isAvailable());
            // Sets the opposite states first, so the assertions after show fail if show left them
            // unchanged.
            window.setType(ToolWindowType.SLIDING, null);
            window.setAutoHide(true);

            window.show(null);

            assertEquals(id, ToolWindowType.DOCKED, window.getType());
            assertFalse(id, window.isAutoHide());
        }
        // assertSame requires the very same Icon instance, not merely an equal one.
        assertSame(IconUtils.SIMULATOR_LIGHT,
            ToolWindowManager.getInstance(fixture.project).getToolWindow("Simulator").getIcon());
        assertSame(IconUtils.PROFILER_LIGHT,
            ToolWindowManager.getInstance(fixture.project).getToolWindow("Simulator Profiler").getIcon());
    }
}
