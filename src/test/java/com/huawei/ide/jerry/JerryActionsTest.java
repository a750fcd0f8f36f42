/*
 * Checks the simulator's toolbar actions and its launch parameters without starting a simulator.
 * One test runs update on both actions in a new project and expects them hidden, with no launcher
 * status recorded. The others check the paths derived from a module directory, and check that a
 * port already bound on this machine is not handed out.
 */
package com.huawei.ide.jerry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.ide.jerry.action.HotReloadAction;
import com.huawei.ide.jerry.action.RestartCompilingAction;
import com.huawei.ide.jerry.config.JerryLauncherParam;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import java.net.ServerSocket;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The simulator's Hot Reload and Restart Compiling buttons, and where the simulator's launch finds its files. */
public class JerryActionsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void buttonsShowOnlyWhileASimulatorRuns() throws Exception {
        Project project = ProjectManager.getInstance().openProject(folder.getRoot().toPath());
        for (AnAction action : new AnAction[] {new HotReloadAction(), new RestartCompilingAction()}) {
            // The data context answers only the PROJECT key, so update sees this project and
            // nothing else.
            AnActionEvent event = AnActionEvent.createFromAnAction(action, null, "ToolbarRunGroup",
                dataId -> CommonDataKeys.PROJECT.getName().equals(dataId) ? project : null);
            action.update(event);
            // The action's class name is the failure message, which tells which of the two was
            // visible.
            assertFalse(action.getClass().getSimpleName(), event.getPresentation().isVisible());
        }
        // A project for which no launcher was ever created has no status at all, not an initial
        // one.
        assertEquals(null, JerryLauncherManager.INSTANCE.getCurrentStatus(project));
        ProjectManager.getInstance().closeProject(project);
    }

    @Test
    public void simulatorParametersFollowTheModule() {
        JerryLauncherParam param = new JerryLauncherParam(true);
        // For module /p/entry, the source root is its parent /p and the output root lies under the
        // module's own build directory. Paths.get makes the expected strings use this platform's
        // separators.
        param.resolveModule("/p/entry");
        assertTrue(param.isDebug());
        assertEquals(Paths.get("/p").toString(), param.getSourceRoot());
        assertEquals(Paths.get("/p/entry/build/intermediates/res/debug/lite/assets/js/default").toString(),
            param.getOutputRoot());
    }

    @Test
    public void aPortHeldByAnyProcessIsPassedOver() throws Exception {
        // Port 0 lets the system pick a free port, and the socket stays bound for the whole call,
        // so that port is busy when it is checked.
        try (ServerSocket held = new ServerSocket(0)) {
            assertNotEquals(held.getLocalPort(), new JerryLauncherParam(true).getConnectablePort(held.getLocalPort()));
        }
    }
}
