/*
 * Checks that the automatic debugger picks its internal debugger again on each connect, from what
 * the synced module has built. Without a built JS assets folder it uses the Java debugger. Once
 * that folder exists it switches to the dual debugger and returns a JS connect task. open syncs a
 * fresh fixture for each test.
 */
package com.huawei.harmony.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.tools.idea.run.editor.AndroidDebugger;
import com.android.tools.idea.run.editor.AndroidDebuggerState;
import com.android.tools.idea.run.editor.AndroidJavaDebugger;
import com.android.tools.idea.run.tasks.DebugConnectorTask;
import com.huawei.harmony.HarmonyProjectFixture;
import com.huawei.harmony.run.ace.ConnectJsDebuggerTask;
import com.huawei.harmony.run.ace.DualJsDebugger;
import com.intellij.execution.RunManager;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;

import org.jetbrains.android.facet.AndroidFacet;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.nio.file.Files;
import java.util.Collections;

/** "Detect Automatically", the default debugger kind, picks the debugger from what the module builds. */
public class HarmonyAutoDebuggerTest {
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

    @SuppressWarnings({"unchecked", "rawtypes"})
    private DebugConnectorTask connect(HarmonyAutoDebugger debugger) {
        // Pairs the debug executor with the currently selected run configuration and passes no
        // runner.
        ExecutionEnvironment env = new ExecutionEnvironment(DefaultDebugExecutor.getDebugExecutorInstance(), null,
            RunManager.getInstance(fixture.project).getSelectedConfiguration(), fixture.project);
        AndroidDebuggerState state = debugger.createState();
        // The state comes from the debugger itself, the only package is com.example.demo, and the
        // AndroidFacet is built directly on the synced module.
        return debugger.getConnectDebuggerTask(env, null, Collections.singleton("com.example.demo"),
            new AndroidFacet(fixture.module(), "DeployTargetProvider", null), state, "OhosDebugTask");
    }

    @Test
    public void aJavaModuleGetsTheJavaDebuggerAndAModuleWithJsPagesTheJavaAndJsOne() throws Exception {
        // Found among the registered extensions by ID, so the test drives the instance the IDE
        // uses, not a new one.
        HarmonyAutoDebugger auto = (HarmonyAutoDebugger) AndroidDebugger.EP_NAME.getExtensionList().stream()
            .filter(debugger -> HarmonyAutoDebugger.ID.equals(debugger.getId())).findFirst().get();
        // The returned task is not checked here; the call matters for what getInternalDebugger
        // reports afterwards.
        connect(auto);
        assertEquals(AndroidJavaDebugger.class, auto.getInternalDebugger().getClass());

        // Only the empty directory is created, which is enough to change the choice on the next
        // connect.
        Files.createDirectories(fixture.dir.resolve("entry/build/intermediates/res/debug/rich/assets/js"));
        DebugConnectorTask task = connect(auto);
        assertTrue(auto.getInternalDebugger() instanceof DualJsDebugger);
        assertTrue(task instanceof ConnectJsDebuggerTask);
    }
}
