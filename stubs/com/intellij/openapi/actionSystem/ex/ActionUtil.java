// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.actionSystem.ex;
import com.intellij.openapi.actionSystem.AnAction;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;

public class ActionUtil {
    public static AnActionEvent createEmptyEvent() {
        return AnActionEvent.createFromDataContext("", null, DataContext.EMPTY_CONTEXT);
    }

    /** Runs the action with the event. */
    public static void performActionDumbAware(AnAction action, AnActionEvent event) {
        action.actionPerformed(event);
    }
}
