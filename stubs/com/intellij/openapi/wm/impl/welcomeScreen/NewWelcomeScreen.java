// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.wm.impl.welcomeScreen;

import com.intellij.openapi.actionSystem.AnActionEvent;

public class NewWelcomeScreen {
    /**
     * True for an event from the welcome screen.
     */
    public static boolean isNewWelcomeScreen(AnActionEvent e) {
        return e.getPlace() != null && e.getPlace().startsWith("WelcomeScreen");
    }
}
