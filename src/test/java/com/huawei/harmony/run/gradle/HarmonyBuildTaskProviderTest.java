package com.huawei.harmony.run.gradle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.harmony.HarmonyProjectFixture;
import com.intellij.execution.BeforeRunTaskProvider;
import com.intellij.execution.Executor;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.executors.DefaultDebugExecutor;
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

/** The "HarmonyOS-Build Make" step before a launch assembles the configuration's module with the Gradle wrapper. */
public class HarmonyBuildTaskProviderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HarmonyProjectFixture fixture;

    private Path calls;

    @Before
    public void open() throws Exception {
        fixture = new HarmonyProjectFixture(tmp.getRoot().toPath());
        calls = fixture.dir.resolve("gradle-calls.txt");
        assertTrue(fixture.write("gradlew", "#!/bin/sh\necho \"$@\" >> \"" + calls + "\"\n").toFile().setExecutable(true));
        fixture.sync();
    }

    @After
    public void close() {
        fixture.close();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private boolean runBefore(Executor executor) throws Exception {
        RunnerAndConfigurationSettings settings = RunManager.getInstance(fixture.project).getSelectedConfiguration();
        BeforeRunTaskProvider provider = BeforeRunTaskProvider.EXTENSION_POINT_NAME.getExtensionList().stream()
            .filter(candidate -> HarmonyBuildTaskProvider.OBJECT_KEY.equals(candidate.getId())).findFirst().get();
        ExecutionEnvironment env = new ExecutionEnvironment(executor, null, settings, fixture.project);
        // The launch has picked its devices (here: none connected) before the build runs.
        settings.getConfiguration().getState(executor, env);
        return provider.executeTask(null, settings.getConfiguration(),
            env, provider.createTask(settings.getConfiguration()));
    }

    @Test
    public void theModuleIsAssembledForRunAndForDebug() throws Exception {
        assertTrue(runBefore(DefaultRunExecutor.getRunExecutorInstance()));
        assertTrue(runBefore(DefaultDebugExecutor.getDebugExecutorInstance()));
        assertEquals(List.of(":entry:assembleDebug -DisDebug=false", ":entry:assembleDebug -DisDebug=true"),
            Files.readAllLines(calls));
    }
}
