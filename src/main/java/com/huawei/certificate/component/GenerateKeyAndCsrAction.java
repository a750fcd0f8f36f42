/*
 * Starts the key and certificate request flow by opening GenerateKeyConfigPanel for the event's
 * project.
 */
package com.huawei.certificate.component;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the dialogs that make a signing key store and its certificate request.
 */
public class GenerateKeyAndCsrAction extends AnAction {
    @Override
    public void update(@NotNull AnActionEvent event) {
        // The action is greyed out while no project is open.
        event.getPresentation().setEnabled(event.getProject() != null);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        Project project = event.getProject();
        // Guards the null case again, since the panel cannot be built without a project.
        if (project == null) {
            return;
        }
        new GenerateKeyConfigPanel(project).show();
    }
}
