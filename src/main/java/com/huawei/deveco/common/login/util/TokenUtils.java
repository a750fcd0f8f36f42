/*
 * Shows the expired-token dialog for a project on the Swing event thread, and skips it when that
 * dialog is already visible. The visibility check runs inside the queued task, so the check and
 * the show happen together on the event thread.
 */
package com.huawei.deveco.common.login.util;

import com.huawei.deveco.common.login.view.CloudTokenExpired;
import com.intellij.openapi.project.Project;

import javax.swing.SwingUtilities;

public class TokenUtils {
    public static void showTokenInvalidDialog(Project project) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                CloudTokenExpired cloudTokenExpired = CloudTokenExpired.getInstance(project);
                if (!cloudTokenExpired.isShowing()) {
                    cloudTokenExpired.show();
                }
            }
        });

    }
}
