/*
 * On task completion, publishes sdkJsChanged on SDK_JS_CHANGE_TOPIC through the message bus of
 * each open project, passing that project. The publish uses each project's own bus, not the
 * application bus. Other states are ignored.
 */
package com.huawei.deveco.sdkmanager.ui.task.listener;

import com.huawei.deveco.common.message.editor.ConfigChangeTopic;
import com.huawei.deveco.common.message.editor.SdkJsChangedListener;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.core.task.TaskState;
import com.huawei.deveco.sdkmanager.core.task.TaskStateChangeListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

public class SdkJsChangeListener implements TaskStateChangeListener {
    @Override
    public void statusChanged(TaskState state, ComponentTask context, Progress progress) {
        if (!TaskState.COMPLETE.equals(state)) {
            return;
        }

        ProjectManager manager = ProjectManager.getInstance();
        Project[] projects = manager.getOpenProjects();
        for (Project project : projects) {
            // The default project is a template rather than an opened project, so it gets no
            // notification.
            if (project.isDefault()) {
                continue;
            }

            SdkJsChangedListener listener =
                    project.getMessageBus().syncPublisher(ConfigChangeTopic.SDK_JS_CHANGE_TOPIC);
            listener.sdkJsChanged(project);
        }
    }
}
