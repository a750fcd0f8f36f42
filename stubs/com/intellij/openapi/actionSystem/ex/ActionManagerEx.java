// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.actionSystem.ex;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.AnAction;

import com.intellij.openapi.actionSystem.ActionManager;

public class ActionManagerEx extends ActionManager {
    private static final ActionManagerEx INSTANCE = new ActionManagerEx();

    /** The host's own New menu, which plug-ins add to. */
    private ActionManagerEx() {
        registerAction("NewGroup", new com.intellij.openapi.actionSystem.DefaultActionGroup("New", true));
    }

    public static ActionManagerEx getInstanceEx() {
        return INSTANCE;
    }

    /** The stand-in has no action listeners to tell. */
    public void fireBeforeActionPerformed(AnAction action, DataContext dataContext, AnActionEvent event) {
    }

    public void fireAfterActionPerformed(AnAction action, DataContext dataContext, AnActionEvent event) {
    }
}
