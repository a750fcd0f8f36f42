// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

public class ToolWindows {
    /**
     * Brings the project's Project tool window forward, where it has one.
     */
    public static void activateProjectView(Project project) {
        ToolWindow projectView = ToolWindowManager.getInstance(project).getToolWindow("Project");
        if (projectView != null) {
            projectView.activate(null);
        }
    }
}
