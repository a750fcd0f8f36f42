/*
 * Looks up a project's tool window by its id through the project's ToolWindowManager.
 */
package com.huawei.tools.idea.codecheck.utils;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the project's tool windows.
 */
public final class ToolWindowUtil {
    private ToolWindowUtil() {
    }

    @Nullable
    public static ToolWindow getToolWindow(@NotNull Project project, @NotNull String id) {
        // Null when no tool window is registered under this id for the project.
        return ToolWindowManager.getInstance(project).getToolWindow(id);
    }
}
