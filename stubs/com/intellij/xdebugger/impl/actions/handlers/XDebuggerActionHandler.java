// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.impl.actions.handlers;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.impl.actions.DebuggerActionHandler;

/** A debugger action's handler that works on the project's current session. */
public abstract class XDebuggerActionHandler extends DebuggerActionHandler {
    @Override
    public void perform(Project project, AnActionEvent event) {
        XDebugSession session = XDebuggerManager.getInstance(project).getCurrentSession();
        if (session != null) {
            perform(session, event.getDataContext());
        }
    }

    @Override
    public boolean isEnabled(Project project, AnActionEvent event) {
        XDebugSession session = XDebuggerManager.getInstance(project).getCurrentSession();
        return session != null && isEnabled(session, event.getDataContext());
    }

    protected abstract boolean isEnabled(XDebugSession session, DataContext dataContext);

    protected abstract void perform(XDebugSession session, DataContext dataContext);
}
