// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.impl;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.impl.actions.DebuggerActionHandler;

/** The handlers of the debugger actions; the host's stepping engine is not rebuilt, so they do nothing. */
public class DebuggerSupport {
    private static final DebuggerActionHandler NO_SESSION = new DebuggerActionHandler() {
        @Override
        public void perform(Project project, AnActionEvent event) {
        }

        @Override
        public boolean isEnabled(Project project, AnActionEvent event) {
            return false;
        }
    };

    public DebuggerActionHandler getForceStepIntoHandler() {
        return NO_SESSION;
    }
}
