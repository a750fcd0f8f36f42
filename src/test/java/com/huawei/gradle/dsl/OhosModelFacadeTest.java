/*
 * Reads and edits the ohos block of the fixture's Gradle files through OhosModelFacade, then
 * checks both the model and the text on disk. entry() builds a new facade over the entry module's
 * build model on each call, so a call after apply() reads what was saved. Edits reach the file
 * through apply(), and the tests compare the written text with the fixture's build files.
 */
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

import java.nio.file.Files;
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
        // The module's build model is reached through the project build model proxy and the entry
        // build file.
        return OhosModelFacade.get(ProjectBuildModelProxy.getProjectBuildModelProxy(fixture.project)
            .getModuleGradleBuildModelProxy(fixture.vfile("entry/build.gradle")));
    }

    @Test
    public void theOhosBlockOfAModuleBuildFileIsRead() {
        OhosModelFacade facade = entry();
        assertEquals("5", facade.getCompileSdkVersion());
        assertEquals("4", facade.getCompatibleSdkVersion());
        // The lookup by "Release" finds the block named release, while "debug" has no block yet
        // and "" matches nothing.
        Optional<OhosSigningConfigItemModel> release = facade.getOhosSigningConfigItemModel("Release");
        assertTrue(release.isPresent());
        assertEquals("release", release.get().keyAlias().valueAsString());
        assertEquals("keys/release.p12", release.get().storeFile().valueAsString());
        assertFalse(facade.getOhosSigningConfigItemModel("debug").isPresent());
        assertFalse(facade.getOhosSigningConfigItemModel("").isPresent());
    }

    @Test
    public void onlyPlainDigitSdkVersionsAreWritten() throws Exception {
        OhosModelFacade facade = entry();
        // Neither "-1" nor "1.0" is plain digits, so both are ignored, and the version stays "5"
        // until "6" is set.
        facade.setCompileSdkVersion("-1");
        facade.setCompileSdkVersion("1.0");
        assertEquals("5", facade.getCompileSdkVersion());
        facade.setCompileSdkVersion("6");
        facade.apply();
        // After apply, the file differs from the fixture text only in the changed version, which
        // shows the rest of the file is kept as written.
        assertEquals(HarmonyProjectFixture.ENTRY_BUILD_GRADLE.replace("compileSdkVersion 5", "compileSdkVersion 6"),
            Files.readString(fixture.dir.resolve("entry/build.gradle")));
    }

    @Test
    public void aNewSigningConfigIsWrittenIntoItsBlockAndLaterChangesFindTheirPlace() throws Exception {
        OhosModelFacade facade = entry();
        // The new debug config is applied first, and the later edits go through the same facade in
        // a second apply.
        OhosSigningConfigItemModel debug = facade.addSigningConfig("debug");
        debug.storeFile().setValue("C:\\keys\\debug.p12");
        debug.keyAlias().setValue("debug");
        facade.apply();
        facade.setCompatibleSdkVersion("5");
        facade.getOhosSigningConfigItemModel("release").get().keyAlias().setValue("shop");
        facade.apply();

        // A new facade re-reads the build file, so these checks see what the two applies wrote.
        OhosModelFacade written = entry();
        assertEquals("5", written.getCompatibleSdkVersion());
        assertEquals("C:\\keys\\debug.p12",
            written.getOhosSigningConfigItemModel("debug").get().storeFile().valueAsString());
        assertEquals("shop", written.getOhosSigningConfigItemModel("release").get().keyAlias().valueAsString());
        // The backslashes of the store path are escaped in the single-quoted Gradle string. The
        // debug block sits last inside signingConfigs, before the closing braces of that block and
        // of ohos.
        assertTrue(Files.readString(fixture.dir.resolve("entry/build.gradle")).contains("        debug {\n"
            + "            storeFile 'C:\\\\keys\\\\debug.p12'\n            keyAlias 'debug'\n        }\n    }\n}\n"));
    }

    @Test
    public void theHapPluginVersionComesFromTheRootBuildscriptClasspath() throws Exception {
        // This facade is built over the root build file, not a module's, since the plugin version
        // is in the buildscript classpath.
        OhosModelFacade root = OhosModelFacade.get(
            ProjectBuildModelProxy.getProjectBuildModelProxy(fixture.project).getGradleBuildModelProxy());
        assertEquals(Optional.of("2.4.4.2"), root.getHapPluginVersionString());
        root.updateHapPluginVersionString("3.0.0.1");
        root.apply();
        // Only the version in the classpath line changes, and the rest of the root file is kept.
        assertEquals(HarmonyProjectFixture.ROOT_BUILD_GRADLE.replace("2.4.4.2", "3.0.0.1"),
            Files.readString(fixture.dir.resolve("build.gradle")));
    }
}
