package com.huawei.ide.window;

import com.huawei.ide.util.IconUtils;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.openapi.wm.ToolWindowType;

import org.jetbrains.annotations.NotNull;

/**
 * This class is a factory class of profiler window.
 */
public class ProfilerWindowFactory implements ToolWindowFactory {
    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        // Docked, with auto-hide off, so the profiler stays open when focus moves elsewhere.
        if (toolWindow != null) {
            toolWindow.setType(ToolWindowType.DOCKED, null);

            // prevent the tool window from being automatically hidden
            toolWindow.setAutoHide(false);
        }
    }

    /**
     * Only sets the icon. Nothing here creates content or binds a shortcut.
     */
    @Override
    public void init(@NotNull ToolWindow window) {
        if (window != null) {
            window.setIcon(IconUtils.PROFILER_LIGHT);
        }
    }

    /**
     * Determines whether this toolwindow should be shown in the UI for this project. This method will be invoked when
     * the project is opened, and might be invoked again later given the toolwindow is added for project via
     * {@link ToolWindowManager#registerToolWindow(String, boolean, ToolWindowAnchor, boolean)} or
     * {@link ToolWindowManager#registerToolWindow(String, JComponent, ToolWindowAnchor, Disposable, boolean, boolean)}.
     * For now, we don't want this tool window to be available.
     *
     * @param project current project.
     * @return false for now.
     */
    @Override
    public boolean shouldBeAvailable(@NotNull Project project) {
        // Constant false, so the profiler window is not offered for any project.
        return false;
    }
}
