/*
 * Runs when a project opens and asks the shared SDK update checker service to check for updates
 * for that project.
 */
package com.huawei.deveco.sdkmanager.ui.wizard.welcome;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;

import org.jetbrains.annotations.NotNull;

/**
 *  项目启动时检测SDK更新<br>
 */
public class SdkUpdateStartupActivity implements StartupActivity {
    @Override
    public void runActivity(@NotNull Project project) {
        // platform plugin check update
        SdkUpdateCheckerService checkerService = SdkUpdateCheckerService.getInstance();
        // The opened project is passed on here, while the manual welcome action calls the same
        // check with null.
        checkerService.checkUpdate(project);
    }
}
