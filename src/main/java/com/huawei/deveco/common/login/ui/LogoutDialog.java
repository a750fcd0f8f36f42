/*
 * A confirmation dialog for signing out of one project. OK first closes the dialog, then starts
 * the server logout on a pooled thread and at once runs the local logout, so the local sign-out
 * never waits for the server call.
 */
package com.huawei.deveco.common.login.ui;

import com.huawei.deveco.common.login.CommonProperties;
import com.huawei.deveco.common.login.LogSubject;
import com.huawei.deveco.common.login.task.LogoutTask;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Asks before signing out. OK tells the server in the background and signs out locally.
 */
public class LogoutDialog extends DialogWrapper {
    private final Project project;

    public LogoutDialog(Project project) {
        super(project);
        this.project = project;
        setTitle(CommonProperties.getProperty("LOGIN_TITLE_SIGN_OUT"));
        setOKButtonText(CommonProperties.getProperty("LOGIN_TITLE_SIGN_OUT"));
        // DialogWrapper needs init before the dialog is shown; init builds the content through
        // createCenterPanel.
        init();
    }

    @Override
    protected JComponent createCenterPanel() {
        return new JLabel("Sign out of the HUAWEI ID?");
    }

    @Override
    protected void doOKAction() {
        super.doOKAction();
        // The task runs off the UI thread with null as its first argument, and handleLogout on the
        // next line does not wait for it.
        ApplicationManager.getApplication().executeOnPooledThread(new LogoutTask(null, project));
        LogSubject.handleLogout(project);
    }
}
