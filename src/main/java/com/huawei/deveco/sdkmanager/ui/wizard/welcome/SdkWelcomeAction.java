/*
 * Handles the user-triggered welcome action in two steps. First it shows the SDK setup wizard on
 * the UI dispatch thread and waits for that call to finish. Then it starts an update check with no
 * project on a pooled thread. Exceptions thrown while running either step are logged and not
 * passed on.
 */
package com.huawei.deveco.sdkmanager.ui.wizard.welcome;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;

import org.jetbrains.annotations.NotNull;

/**
 * 主动触发安装向导对话框<br>
 */
public class SdkWelcomeAction extends DumbAwareAction {
    private static final Logger LOGGER = Logger.getInstance(SdkWelcomeAction.class);

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        try {
            runInEdt(this::showWelcomeDialog);
            ApplicationManager.getApplication().executeOnPooledThread(() -> {
                // platform plugin check update 主动
                SdkUpdateCheckerService checkerService = SdkUpdateCheckerService.getInstance();
                // Passing null means no project is tied to this check, unlike the startup
                // activity.
                checkerService.checkUpdate(null);
            });
        } catch (Exception e) {
            // Only exceptions thrown synchronously are caught here; one raised inside the pooled
            // task happens on another thread and never reaches this catch.
            LOGGER.error(e);
        }
    }

    private void showWelcomeDialog() {
        SdkFirstRunHost host = new SdkFirstRunHost();
        if (!host.isAvailable()) {
            return;
        }
        host.showWizardDialog();
    }

    private void runInEdt(Runnable runnable) {
        Application application = ApplicationManager.getApplication();
        // On the dispatch thread the runnable runs inline. Otherwise invokeAndWait queues it there
        // and blocks the caller until it completes.
        if (application.isDispatchThread()) {
            runnable.run();
        } else {
            application.invokeAndWait(runnable);
        }
    }
}
