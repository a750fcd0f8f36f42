// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.impl.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

/** What a debugger action does in a project. */
public abstract class DebuggerActionHandler {
    public abstract void perform(Project project, AnActionEvent event);

    public abstract boolean isEnabled(Project project, AnActionEvent event);
}
