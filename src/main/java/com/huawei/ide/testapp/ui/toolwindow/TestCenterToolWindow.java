package com.huawei.ide.testapp.ui.toolwindow;

import com.huawei.ide.testapp.ui.views.MainPanel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;

import org.jetbrains.annotations.NotNull;

/**
 * Fills the "DevEco Test Services" tool window, which CloudTestAction and SecurityTestAction
 * register, with the project's test task list.
 */
public class TestCenterToolWindow implements ToolWindowFactory {
    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        // The window is rebuilt on every mode switch, so its old content goes first.
        toolWindow.getContentManager().removeAllContents(true);
        MainPanel.getInstance(project).initView(toolWindow);
    }
}
