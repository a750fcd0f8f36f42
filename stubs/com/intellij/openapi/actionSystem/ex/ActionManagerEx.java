// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.ActionManager;

public class ActionManagerEx extends ActionManager {
    private static final ActionManagerEx INSTANCE = new ActionManagerEx();

    public static ActionManagerEx getInstanceEx() {
        return INSTANCE;
    }
}
