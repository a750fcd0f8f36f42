/*
 * Checks the before-run task that builds a HarmonyOS test run. open syncs a fresh fixture project.
 * The test writes the project's gradlew as a shell script that appends its arguments to
 * gradle-calls.txt, creates a HarmonyTestRunConfiguration bound to the fixture's module, finds the
 * provider by its ID and runs its task. The recorded lines show which Gradle tasks and property
 * the provider passes, and in how many calls.
 */
package com.huawei.ohostest.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.harmony.HarmonyProjectFixture;
import com.huawei.ohostest.testartifacts.instrumented.HarmonyTestRunConfiguration;
import com.huawei.ohostest.testartifacts.instrumented.HarmonyTestRunConfigurationType;
import com.intellij.execution.BeforeRunTaskProvider;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** "HarmonyTest-Build Make" before a HarmonyOS test run assembles the module and its test HAP. */
public class HarmonyMakeBeforeRunTaskProviderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HarmonyProjectFixture fixture;

    @Before
    public void open() throws Exception {
        fixture = new HarmonyProjectFixture(tmp.getRoot().toPath());
        fixture.sync();
    }

    @After
    public void close() {
        fixture.close();
    }

    /**
     * BeforeRunTaskProvider is used as a raw type, and the suppression covers the unchecked calls
     * made on it.
     */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void theModuleAndItsTestHapAreAssembled() throws Exception {
        Path calls = fixture.dir.resolve("gradle-calls.txt");
        // gradlew must be executable for the provider to run it, and setExecutable returns false
        // if the permission cannot be set.
        assertTrue(fixture.write("gradlew", "#!/bin/sh\necho \"$@\" >> \"" + calls + "\"\n").toFile().setExecutable(true));
        RunnerAndConfigurationSettings settings = RunManager.getInstance(fixture.project)
            .createConfiguration("MainAbilityTest", HarmonyTestRunConfigurationType.class);
        HarmonyTestRunConfiguration configuration = (HarmonyTestRunConfiguration) settings.getConfiguration();
        configuration.setModule(fixture.module());
        // The provider is matched by its ID among all registered before-run providers.
        BeforeRunTaskProvider provider = BeforeRunTaskProvider.EXTENSION_POINT_NAME.getExtensionList().stream()
            .filter(candidate -> HarmonyMakeBeforeRunTaskProvider.ID.equals(candidate.getId())).findFirst().get();
        // The environment pairs the default run executor with the settings and project, and no
        // runner is given.
        ExecutionEnvironment env = new ExecutionEnvironment(DefaultRunExecutor.getRunExecutorInstance(), null,
            settings, fixture.project);
        // The task is built for this configuration and run without a data context; true means the
        // build step reported success.
        assertTrue(provider.executeTask(null, configuration, env, provider.createTask(configuration)));
        // A single line shows gradlew ran once, with both assemble tasks and -DisDebug=false in
        // that order.
        assertEquals(List.of(":entry:assembleDebug :entry:assembleDebugOhosTest -DisDebug=false"),
            Files.readAllLines(calls));
    }
}
