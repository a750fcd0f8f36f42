// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.roots.ui.configuration.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

/**
 * The platform's own new-module wizard: a dialog that nobody answers here, so it is cancelled.
 */
public class NewModuleAction extends AnAction {
    @Override
    public void actionPerformed(AnActionEvent e) {
        System.out.println("[host] the platform's new module wizard was cancelled");
    }
}
