// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

public interface ToolWindowFactory {

    void createToolWindowContent(Project project, ToolWindow toolWindow);

    /** Called once when the window is registered, before any content. */
    default void init(ToolWindow window) {
    }

    /** Whether the window is offered for the project when it opens. */
    default boolean shouldBeAvailable(Project project) {
        return true;
    }
}
