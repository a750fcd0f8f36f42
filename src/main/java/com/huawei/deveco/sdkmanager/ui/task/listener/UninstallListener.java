/*
 * When a task starts, announces the uninstall on an application-wide topic chosen by the caller
 * and logs whether subscribers reported success. It works like the install notifier but fires on
 * START rather than COMPLETE and publishes to SdkUninstallListener subscribers. The topic's
 * display name is the log label and both the key and the value of the one context parameter.
 */
package com.huawei.deveco.sdkmanager.ui.task.listener;

import com.huawei.deveco.common.message.sdkmanager.Context;
import com.huawei.deveco.common.message.sdkmanager.SdkUninstallListener;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.core.task.TaskState;
import com.huawei.deveco.sdkmanager.core.task.TaskStateChangeListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.util.messages.Topic;

public class UninstallListener implements TaskStateChangeListener {
    private final Topic<SdkUninstallListener> topic;

    public UninstallListener(Topic<SdkUninstallListener> topic) {
        this.topic = topic;
    }

    @Override
    public void statusChanged(TaskState state, ComponentTask context, Progress progress) {
        if (TaskState.START != state) {
            return;
        }

        progress.info("Notifying {}", topic.getDisplayName());
        Context handlerContext = new Context(true);
        handlerContext.addParam(topic.getDisplayName(), topic.getDisplayName());

        // The synchronous publisher returns only after subscribers have run, so isSuccess reflects
        // their outcome.
        SdkUninstallListener listener = ApplicationManager.getApplication().getMessageBus().syncPublisher(topic);
        listener.actionPerformed(handlerContext);

        if (handlerContext.isSuccess()) {
            progress.info("Notify '{}' success.", topic.getDisplayName());
        } else {
            progress.warn("Failed to notify '{}'.", topic.getDisplayName());
        }
    }
}
