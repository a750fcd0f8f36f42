/*
 * Fills an IDE tool window by passing it to the project's build-variant view, and implements
 * DumbAware so the window can open while the IDE is still indexing.
 */
package com.huawei.hap.buildvariants;

import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;

import org.jetbrains.annotations.NotNull;

public class OhosBuildVariantToolWindowFactory implements ToolWindowFactory, DumbAware {
    public static final String ID = "OhosBuild Variants";

    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        // The view is looked up per project, so each open project fills its own tool window.
        OhosBuildVariantView.getInstance(project).createToolWindowContent(toolWindow);
    }
}
