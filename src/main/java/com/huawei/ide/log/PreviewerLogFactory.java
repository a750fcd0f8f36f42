/*
 * Fills the PreviewerLog tool window with the project's PreviewerLogToolWindow service panel as
 * one content tab, selects it, and sets the window icon in init.
 */
package com.huawei.ide.log;

import com.huawei.ide.util.IconUtils;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import com.intellij.ui.content.ContentManager;

import org.jetbrains.annotations.NotNull;

public class PreviewerLogFactory implements ToolWindowFactory {

    public static final String ID = "PreviewerLog";

    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        // The panel is a project service, so the same panel and console are reused, and a null
        // service leaves the window empty.
        PreviewerLogToolWindow toolWindowPanel = ServiceManager.getService(project, PreviewerLogToolWindow.class);
        if (toolWindowPanel == null) {
            return;
        }

        ContentFactory contentFactory = ContentFactory.SERVICE.getInstance();
        Content content = contentFactory.createContent(toolWindowPanel.getComponent(), null, true);
        // Focus goes to the panel itself whenever this tab is focused.
        content.setPreferredFocusableComponent(toolWindowPanel.getComponent());
        if (toolWindow == null) {
            return;
        }
        ContentManager contentManager = toolWindow.getContentManager();
        if (contentManager == null) {
            return;
        }
        contentManager.addContent(content);
        // force the tab to show by default
        contentManager.setSelectedContent(content);
    }

    @Override
    public boolean shouldBeAvailable(@NotNull Project project) {
        // Returning false tells the platform not to make this tool window available by default for
        // a project.
        return false;
    }

    @Override
    public void init(ToolWindow window) {
        window.setIcon(IconUtils.PREVIEWER_LOG);
    }

}
