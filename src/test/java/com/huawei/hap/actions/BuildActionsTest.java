/*
 * Drives the build menu actions and the hap build callback against a fixture project whose gradlew
 * is a shell script that appends its arguments to gradle-calls.txt. open() writes the script,
 * makes it executable and syncs before any test runs. gradleCall() waits for the script's output
 * and returns its trimmed text. The size test calls the build callback directly and reads what it
 * prints to standard output.
 */
package com.huawei.hap.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.hap.buildvariants.OhosBuildVariantView;
import com.huawei.harmony.HarmonyProjectFixture;
import com.huawei.harmony.notification.OhosNotification;
import com.huawei.harmony.project.model.facet.HarmonyFacet;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

/**
 * The build menu runs the project's Gradle wrapper; here the wrapper is a script that notes the tasks it was given.
 */
public class BuildActionsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HarmonyProjectFixture fixture;

    /**
     * The file the fake gradlew appends to. It exists only after the first Gradle call.
     */
    private Path calls;

    @Before
    public void open() throws Exception {
        fixture = new HarmonyProjectFixture(tmp.getRoot().toPath());
        calls = fixture.dir.resolve("gradle-calls.txt");
        // The script echoes all its arguments on one line, so a call's tasks appear
        // space-separated in calls.
        Path gradlew = fixture.write("gradlew", "#!/bin/sh\necho \"$@\" >> \"" + calls + "\"\n");
        // Without the execute bit, the wrapper could not run, and gradleCall would wait in vain.
        // The test stops here instead.
        assertTrue(gradlew.toFile().setExecutable(true));
        // The actions rely on the synced project, so they run only after this sync.
        fixture.sync();
    }

    @After
    public void close() {
        fixture.close();
    }

    private String gradleCall() throws Exception {
        // Waits up to 200 × 25 ms, about five seconds, for the file. If it never appears,
        // readString throws.
        for (int i = 0; i < 200 && !Files.exists(calls); i++) {
            Thread.sleep(25);
        }
        return Files.readString(calls).trim();
    }

    @Test
    public void buildHapAssemblesEachSyncedModuleForItsVariant() throws Exception {
        fixture.perform("Harmony.BuildHap");
        // The only synced module is entry, with its default debug variant, so exactly one assemble
        // task is passed.
        assertEquals(":entry:assembleDebug", gradleCall());
    }

    @Test
    public void cleanProjectRunsTheCleanTaskInAHarmonyProject() throws Exception {
        // Build App and Clean hand a Gradle configuration to the task manager; Clean is offered in Harmony projects.
        fixture.perform("Harmony.CleanProject");
        assertEquals("clean", gradleCall());
    }

    @Test
    public void anInstallationFreeFeatureHapOverFiveMegabytesIsReported() throws Exception {
        fixture.write("entry/src/main/config.json",
            "{\"module\": {\"distro\": {\"moduleType\": \"feature\", \"installationFree\": \"true\"}}}");
        // The callback checks a release, feature, installation-free module. The variant, facet
        // module type and config.json are set to match.
        OhosBuildVariantView.getInstance(fixture.project).selectVariant(fixture.module(), "release");
        HarmonyFacet facet = HarmonyFacet.getInstance(fixture.module());
        facet.getFacetProperties().MODULE_TYPE = "feature";
        // This is the signed release hap path the callback measures. Its size is set below with
        // setLength.
        Path hap = fixture.write("entry/build/outputs/hap/release/entry-release-signed.hap", "");
        HapBuildAction.TaskCallbackHap callback = new HapBuildAction.TaskCallbackHap(
            Collections.singletonList(fixture.module()), OhosNotification.getInstance(fixture.project));
        try (RandomAccessFile file = new RandomAccessFile(hap.toFile(), "rw")) {
            // Exactly 5 × 1024 × 1024 = 5,242,880 bytes is not reported, so the limit is strictly
            // greater than 5 MiB.
            file.setLength(5 * 1024 * 1024);
        }
        assertFalse(printed(callback::onSuccess).contains("over 5M"));
        try (RandomAccessFile file = new RandomAccessFile(hap.toFile(), "rw")) {
            // One byte over the limit makes the callback print its warning for the entry module.
            file.setLength(5 * 1024 * 1024 + 1);
        }
        assertTrue(printed(callback::onSuccess).contains("Module : 'entry' is feature which can be installed free"));
    }

    /**
     * Captures what run prints to System.out. The original stream is restored in finally, even
     * when run throws.
     */
    private static String printed(Runnable run) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        try {
            run.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
