/*
 * Keeps at most one expiry dialog per project in a weak map. getInstance returns the cached dialog
 * or builds one, and dispose takes it out again so a later expiry builds a fresh dialog. OK clears
 * the local sign-in before starting the sign-in flow again.
 */
package com.huawei.deveco.common.login.view;

import com.huawei.deveco.common.login.CommonProperties;
import com.huawei.deveco.common.login.LogSubject;
import com.huawei.deveco.common.login.service.HiAiLoginService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Tells the user that the sign-in expired. OK signs out locally and starts the sign-in again.
 * One dialog a project, so repeated expiry reports show it once.
 */
public class CloudTokenExpired extends DialogWrapper {
    /**
     * Weak keys let the entry of a closed project be dropped, and the class lock guards every
     * access to the map.
     */
    private static final Map<Project, CloudTokenExpired> DIALOGS = new WeakHashMap<>();

    private final Project project;

    private CloudTokenExpired(Project project) {
        super(project);
        this.project = project;
        setTitle(CommonProperties.getProperty("LOGIN_TITLE_SIGN_IN"));
        setOKButtonText(CommonProperties.getProperty("LOGIN_TITLE_SIGN_IN"));
        init();
    }

    public static synchronized CloudTokenExpired getInstance(Project project) {
        return DIALOGS.computeIfAbsent(project, CloudTokenExpired::new);
    }

    @Override
    protected JComponent createCenterPanel() {
        return new JLabel("The sign-in has expired. Please sign in again.");
    }

    @Override
    protected void dispose() {
        synchronized (CloudTokenExpired.class) {
            // Removes the entry only while it is still this dialog, so a newer dialog of the same
            // project stays.
            DIALOGS.remove(project, this);
        }
        super.dispose();
    }

    @Override
    protected void doOKAction() {
        super.doOKAction();
        LogSubject.signOut();
        HiAiLoginService.getInstance(project).vmallLogin();
    }
}
