/*
 * On task completion, announces the install on an application-wide message bus topic chosen by the
 * caller, then logs whether subscribers reported success. Every other state is ignored. The
 * topic's display name serves as the log label and as both the key and the value of the single
 * parameter passed to subscribers.
 */
package com.huawei.deveco.sdkmanager.ui.task.listener;

import com.huawei.deveco.common.message.sdkmanager.Context;
import com.huawei.deveco.common.message.sdkmanager.SdkInstallListener;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.core.task.TaskState;
import com.huawei.deveco.sdkmanager.core.task.TaskStateChangeListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.util.messages.Topic;

public class InstallListener implements TaskStateChangeListener {
    private final Topic<SdkInstallListener> topic;

    public InstallListener(Topic<SdkInstallListener> topic) {
        this.topic = topic;
    }

    @Override
    public void statusChanged(TaskState state, ComponentTask context, Progress progress) {
        if (!TaskState.COMPLETE.equals(state)) {
            return;
        }

        progress.info("Notifying {}", topic.getDisplayName());
        Context handlerContext = new Context(true);
        handlerContext.addParam(topic.getDisplayName(), topic.getDisplayName());

        // syncPublisher delivers the call to subscribers before actionPerformed returns, so the
        // isSuccess check below sees whatever they recorded in the context.
        SdkInstallListener listener = ApplicationManager.getApplication().getMessageBus().syncPublisher(topic);
        listener.actionPerformed(handlerContext);

        if (handlerContext.isSuccess()) {
            progress.info("Notify '{}' success.", topic.getDisplayName());
        } else {
            progress.warn("Failed to notify '{}'.", topic.getDisplayName());
        }
    }
}
