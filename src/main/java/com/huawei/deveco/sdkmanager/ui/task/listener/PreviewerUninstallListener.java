/*
 * When a task starts, asks subscribers of the previewer SDK update topic to stop the simulator and
 * logs the outcome; other states are ignored. Subscribers report back through the map passed to
 * stopSimulator, under the key STOP_PREVIEWER_STATUS.
 */
package com.huawei.deveco.sdkmanager.ui.task.listener;

import com.huawei.deveco.common.message.previewer.PreviewChangeTopic;
import com.huawei.deveco.common.message.previewer.PreviewerSdkUpdateListener;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.core.task.TaskState;
import com.huawei.deveco.sdkmanager.core.task.TaskStateChangeListener;
import com.intellij.openapi.application.ApplicationManager;

import java.util.HashMap;
import java.util.Map;

public class PreviewerUninstallListener implements TaskStateChangeListener {
    private static final String STOP_PREVIEWER_STATUS = "STATUS";
    private static final String SUCCESS = "success";

    @Override
    public void statusChanged(TaskState state, ComponentTask context, Progress progress) {
        if (TaskState.START != state) {
            return;
        }

        progress.info("Try to stop Previewer.");
        Map<String, String> handlerContext = new HashMap<>();
        PreviewerSdkUpdateListener listener =
                ApplicationManager.getApplication().getMessageBus().syncPublisher(PreviewChangeTopic.PREVIEWER_SDK_UPDATE_TOPIC);
        listener.stopSimulator(handlerContext);

        // A missing status counts as success, so with no subscriber, or one that writes nothing,
        // the info message is logged. Any value other than exactly "success", such as "failed",
        // gives the warning.
        if (SUCCESS.equals(handlerContext.getOrDefault(STOP_PREVIEWER_STATUS, SUCCESS))) {
            progress.info("Stop previewer successfully.");
        } else {
            progress.warn("Failed to stop Previewer.");
        }
    }
}
