/*
 * When a task starts, sends the Java uninstall message for the task component's API version on a
 * pooled thread, so the task is not held up; the send's result is neither checked nor logged.
 */
package com.huawei.deveco.sdkmanager.ui.task.listener;

import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.core.task.TaskState;
import com.huawei.deveco.sdkmanager.core.task.TaskStateChangeListener;
import com.huawei.deveco.sdkmanager.ui.message.JavaChangeNotifier;
import com.intellij.openapi.application.ApplicationManager;

public class JavaUninstallListener implements TaskStateChangeListener {
    @Override
    public void statusChanged(TaskState state, ComponentTask context, Progress progress) {
        if (!TaskState.START.equals(state)) {
            return;
        }

        ApplicationManager.getApplication().executeOnPooledThread(() ->
            JavaChangeNotifier.sendUninstallMessage(context.getComponent().getApiVersion())
        );
    }
}
