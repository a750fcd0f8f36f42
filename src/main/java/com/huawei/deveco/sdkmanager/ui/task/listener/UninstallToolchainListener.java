/*
 * Only at the BEFORE_COMPLETE state, notifies subscribers of the fixed UNINSTALL_TOOLCHAINS topic,
 * logs whether they reported success, then disconnects the AndroidDebugBridge. The context carries
 * one parameter whose key and value are both the topic's display name.
 */
package com.huawei.deveco.sdkmanager.ui.task.listener;

import com.android.ddmlib.AndroidDebugBridge;
import com.huawei.deveco.common.message.sdkmanager.Context;
import com.huawei.deveco.common.message.sdkmanager.SdkUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.SdkUninstallTopic;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.core.task.TaskState;
import com.huawei.deveco.sdkmanager.core.task.TaskStateChangeListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.util.messages.Topic;

public class UninstallToolchainListener implements TaskStateChangeListener {
    @Override
    public void statusChanged(TaskState state, ComponentTask context, Progress progress) {
        if (TaskState.BEFORE_COMPLETE != state) {
            return;
        }

        progress.debug("Notifying changing toolchains");
        Context handlerContext = new Context(true);
        Topic<SdkUninstallListener> topic = SdkUninstallTopic.UNINSTALL_TOOLCHAINS.topic();
        handlerContext.addParam(topic.getDisplayName(), topic.getDisplayName());

        // Delivery is synchronous, so the success check below reads what subscribers set during
        // actionPerformed.
        SdkUninstallListener listener = ApplicationManager.getApplication().getMessageBus().syncPublisher(topic);
        listener.actionPerformed(handlerContext);

        if (handlerContext.isSuccess()) {
            progress.debug("Notify changing toolchains success.");
        } else {
            progress.warn("Failed to notify changing toolchains.");
        }

        progress.info("Disconnecting hdc");
        // Runs whatever the notification result was, so a failed notify still disconnects the
        // bridge.
        AndroidDebugBridge.disconnectBridge();
    }
}
