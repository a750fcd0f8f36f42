package com.huawei.gradle.dsl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.gradle.dsl.ohos.OhosSigningConfigItemModel;
import com.huawei.harmony.HarmonyProjectFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.Optional;

public class OhosModelFacadeTest {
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

    private OhosModelFacade entry() {
        return OhosModelFacade.get(ProjectBuildModelProxy.getProjectBuildModelProxy(fixture.project)
            .getModuleGradleBuildModelProxy(fixture.vfile("entry/build.gradle")));
    }

    @Test
    public void theOhosBlockOfAModuleBuildFileIsRead() {
        OhosModelFacade facade = entry();
        assertEquals("5", facade.getCompileSdkVersion());
        assertEquals("4", facade.getCompatibleSdkVersion());
        Optional<OhosSigningConfigItemModel> release = facade.getOhosSigningConfigItemModel("Release");
        assertTrue(release.isPresent());
        assertEquals("release", release.get().keyAlias().valueAsString());
        assertFalse(facade.getOhosSigningConfigItemModel("debug").isPresent());
        assertFalse(facade.getOhosSigningConfigItemModel("").isPresent());
    }

    @Test
    public void onlyPlainDigitSdkVersionsAreWritten() {
        OhosModelFacade facade = entry();
        facade.setCompileSdkVersion("-1");
        facade.setCompileSdkVersion("1.0");
        assertEquals("5", facade.getCompileSdkVersion());
        facade.setCompileSdkVersion("6");
        assertEquals("6", facade.getCompileSdkVersion());
    }

    @Test
    public void theHapPluginVersionComesFromTheRootBuildscriptClasspath() {
        OhosModelFacade root = OhosModelFacade.get(
            ProjectBuildModelProxy.getProjectBuildModelProxy(fixture.project).getGradleBuildModelProxy());
        assertEquals(Optional.of("2.4.4.2"), root.getHapPluginVersionString());
        root.updateHapPluginVersionString("3.0.0.1");
        assertEquals(Optional.of("3.0.0.1"), root.getHapPluginVersionString());
    }
}
