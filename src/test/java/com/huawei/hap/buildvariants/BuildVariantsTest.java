/*
 * Checks that the OhosBuild Variants tool window edits a module's facet. The select-variant
 * action, given the entry build file, opens the table with the entry row's variant cell in
 * editing. Setting the variant column then writes the chosen variant and its assemble task into
 * the Harmony facet properties.
 */
package com.huawei.hap.buildvariants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.harmony.HarmonyProjectFixture;
import com.huawei.harmony.project.common.JpsHarmonyModuleProperties;
import com.huawei.harmony.project.model.facet.HarmonyFacet;
import com.huawei.tools.idea.ToolsFixture;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.wm.ToolWindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JTable;

public class BuildVariantsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HarmonyProjectFixture fixture;

    @Before
    public void open() throws Exception {
        fixture = new HarmonyProjectFixture(tmp.getRoot().toPath());
    }

    @After
    public void close() {
        fixture.close();
    }

    @Test
    public void choosingAVariantInTheToolWindowSetsTheModuleUpForIt() {
        // The virtual file tells the action which module's row to put into editing.
        fixture.perform("Harmony.SelectOhosVariant", CommonDataKeys.VIRTUAL_FILE, fixture.vfile("entry/build.gradle"));
        JTable table = ToolsFixture.find(ToolWindowManager.getInstance(fixture.project)
            .getToolWindow("OhosBuild Variants").getContentManager().getContent(0).getComponent(), JTable.class);
        assertTrue(table.isEditing());
        // Column 0 holds the module name, and column 1 holds the selected variant, which starts as
        // debug.
        assertEquals("entry", table.getValueAt(table.getEditingRow(), 0));
        assertEquals("debug", table.getValueAt(table.getEditingRow(), 1));

        // "staging" is not taken, so the facet keeps the debug assemble task.
        table.setValueAt("staging", table.getEditingRow(), 1);
        JpsHarmonyModuleProperties properties = HarmonyFacet.getInstance(fixture.module()).getFacetProperties();
        assertEquals("assembleDebug", properties.ASSEMBLE_TASK_NAME);
        table.setValueAt("release", table.getEditingRow(), 1);
        // Choosing release updates the facet properties the table writes: the selected variant and
        // the assemble task built from it.
        assertEquals("release", properties.SELECTED_BUILD_VARIANT);
        assertEquals("assembleRelease", properties.ASSEMBLE_TASK_NAME);
    }
}
