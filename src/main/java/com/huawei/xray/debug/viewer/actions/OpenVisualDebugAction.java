/*
 * Opens the visual debugger tool window for a project and creates it on first use.
 * openVisualDebugWindow looks the window up by its id. If the window is absent, it registers one
 * on the right side, fills its content and reports a start event for the current debug session
 * listener. The report therefore fires only when the window is registered, not on later opens.
 * update enables the action only while the project's WebSocket server reports ready.
 */
package com.huawei.xray.debug.viewer.actions;

import com.huawei.xray.debug.debug.DebugSessionManager;
import com.huawei.xray.debug.util.BundleUtil;
import com.huawei.xray.debug.util.PluginTraceUtil;
import com.huawei.xray.debug.viewer.server.socket.NioWebSocketServer;
import com.huawei.xray.debug.viewer.ui.VisualDebuggerWindowFactory;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;

import org.jetbrains.annotations.NotNull;

public class OpenVisualDebugAction extends AnAction {
    public static final String VISUAL_DEBUG_TOOLS = "X-Ray Debugger";
    private static final Logger LOG = Logger.getInstance(OpenVisualDebugAction.class);

    public static void openVisualDebugWindow(@NotNull Project project) {
        ToolWindow visualDebugWindow = ToolWindowManager.getInstance(project).getToolWindow(VISUAL_DEBUG_TOOLS);
        if (visualDebugWindow == null) {
            visualDebugWindow =
                    ToolWindowManager.getInstance(project).registerToolWindow(VISUAL_DEBUG_TOOLS, false,
                            ToolWindowAnchor.RIGHT);
            // 初始化
            new VisualDebuggerWindowFactory().createToolWindowContent(project, visualDebugWindow);
            // 上报数据
            PluginTraceUtil.traceStart(DebugSessionManager.getInstance(project).getCurrentDebugSessionListener());
        }
        // Reached for both a newly registered and an existing window; the null argument means no
        // callback runs after showing.
        visualDebugWindow.show(null);
    }

    public void actionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        if (project == null) {
            // A missing project only logs the bundle message and does nothing else.
            LOG.warn(BundleUtil.getDebuggerString("project.is.null"));
            return;
        }
        openVisualDebugWindow(project);
    }

    public void update(@NotNull AnActionEvent e) {
        // Disabled first, so a null project leaves the action off instead of keeping its previous
        // state.
        e.getPresentation().setEnabled(false);
        Project project = e.getProject();
        if (project == null) {
            return;
        }
        e.getPresentation().setEnabled(NioWebSocketServer.getInstance(project).isReady());
    }
}
