/*
 * Checks what a Gradle sync of the fixture project sets up: the module's facet properties, its
 * main and test source roots, the assemble module registry, and the build folder excluded by the
 * root module. It also checks how the synced model treats a variant name it doesn't know. open
 * writes a source file under ohosTest before any sync, and each test runs the sync itself.
 */
package com.huawei.harmony.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.harmony.HarmonyProjectFixture;
import com.huawei.harmony.project.common.JpsHarmonyModuleProperties;
import com.huawei.harmony.project.model.HarmonyModuleModel;
import com.huawei.harmony.project.model.facet.HarmonyFacet;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.SourceFolder;
import com.intellij.openapi.vfs.VfsUtilCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.ArrayList;
import java.util.List;

public class GradleSyncTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HarmonyProjectFixture fixture;

    @Before
    public void open() throws Exception {
        fixture = new HarmonyProjectFixture(tmp.getRoot().toPath());
        // Written before the sync so the ohosTest java folder exists when the roots are built; a
        // package line is all the file needs.
        fixture.write("entry/src/ohosTest/java/com/example/demo/MainAbilityTest.java", "package com.example.demo;\n");
    }

    @After
    public void close() {
        fixture.close();
    }

    @Test
    public void aSyncGivesTheModuleItsFacetSourceRootsAndAssembleTask() {
        fixture.sync();
        HarmonyFacet facet = HarmonyFacet.getInstance(fixture.module());
        assertNotNull(facet);
        JpsHarmonyModuleProperties properties = facet.getFacetProperties();
        // With no variant chosen, debug is selected and the assemble task follows it as
        // assembleDebug.
        assertEquals("debug", properties.SELECTED_BUILD_VARIANT);
        assertEquals("assembleDebug", properties.ASSEMBLE_TASK_NAME);
        assertEquals("entry", properties.MODULE_TYPE);

        List<String> sources = new ArrayList<>();
        for (ContentEntry entry : ModuleRootManager.getInstance(fixture.module()).getContentEntries()) {
            for (SourceFolder folder : entry.getSourceFolders()) {
                // Cuts each URL to start at the module folder and tags test roots. A main root
                // ending "/entry/src/main/java" becomes "entry/src/main/java", so the checks don't
                // depend on the temporary path.
                sources.add(folder.getUrl().substring(folder.getUrl().indexOf("/entry/") + 1)
                    + (folder.isTestSource() ? " (test)" : ""));
            }
        }
        // The list is the failure message, so a failure shows every root found.
        assertTrue(sources.toString(), sources.contains("entry/src/main/java"));
        assertTrue(sources.toString(), sources.contains("entry/src/ohosTest/java (test)"));
        assertTrue(OhosProjectModules.getInstance(fixture.project).getAssembleModules().containsKey("entry"));

        // The root module keeps the project's build folder out.
        List<String> excluded = new ArrayList<>();
        // The root module is the one named after the project.
        for (ContentEntry entry : ModuleRootManager.getInstance(
            ModuleManager.getInstance(fixture.project).findModuleByName(fixture.project.getName())).getContentEntries()) {
            excluded.addAll(entry.getExcludeFolderUrls());
        }
        // The expected entry is turned into a VFS URL from the fixture's build path, so it matches
        // the strings getExcludeFolderUrls gives.
        assertTrue(excluded.toString(), excluded.contains(VfsUtilCore.pathToUrl(fixture.dir.resolve("build").toString())));
    }

    @Test
    public void anUnknownVariantNameKeepsTheSelection() {
        HarmonyModuleModel model = fixture.sync();
        // The unknown name "staging" leaves debug selected instead of clearing the selection or
        // throwing.
        model.setSelectedVariantName("staging");
        assertEquals("debug", model.getSelectedVariant().getName());
        // A known name switches the main variant, and the test variant for "_ohosTest_" then reads
        // "releaseOhosTest".
        model.setSelectedVariantName("release");
        assertEquals("assembleRelease", model.getSelectedVariant().getMainHarmonyArtifacts().getAssembleTaskName());
        assertEquals("releaseOhosTest", model.getSelectedTestVariant("_ohosTest_").getName());
    }
}
