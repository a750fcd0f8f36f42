// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.impl.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.xdebugger.impl.DebuggerSupport;

/** A debugger action: enabled and run through its handler. */
public abstract class XDebuggerActionBase extends AnAction {
    private static final DebuggerSupport SUPPORT = new DebuggerSupport();

    protected XDebuggerActionBase() {
    }

    protected XDebuggerActionBase(boolean hideDisabledInPopup) {
    }

    protected abstract DebuggerActionHandler getHandler(DebuggerSupport debuggerSupport);

    @Override
    public void update(AnActionEvent event) {
        event.getPresentation().setEnabled(event.getProject() != null
            && getHandler(SUPPORT).isEnabled(event.getProject(), event));
    }

    @Override
    public void actionPerformed(AnActionEvent event) {
        if (event.getProject() != null) {
            getHandler(SUPPORT).perform(event.getProject(), event);
        }
    }
}
