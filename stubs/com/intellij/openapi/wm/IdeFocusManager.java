// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.wm;

import com.intellij.openapi.util.ActionCallback;

import java.awt.Component;

/**
 * Focus requests; the stand-in's focus settles at once.
 */
public class IdeFocusManager {
    private static final IdeFocusManager INSTANCE = new IdeFocusManager();

    public static IdeFocusManager getInstance(com.intellij.openapi.project.Project project) {
        return INSTANCE;
    }

    public static IdeFocusManager getGlobalInstance() {
        return INSTANCE;
    }

    public void doWhenFocusSettlesDown(Runnable runnable) {
        runnable.run();
    }

    public ActionCallback requestFocus(Component component, boolean forced) {
        component.requestFocus();
        return ActionCallback.DONE;
    }
}
