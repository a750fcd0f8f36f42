// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

public interface ToolWindowFactory {

    void createToolWindowContent(Project project, ToolWindow toolWindow);
}
