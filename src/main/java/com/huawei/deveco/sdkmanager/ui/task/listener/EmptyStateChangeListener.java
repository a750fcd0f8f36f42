/*
 * Ignores every task state change, so it fits wherever a TaskStateChangeListener is required but
 * nothing should react to the task.
 */
package com.huawei.deveco.sdkmanager.ui.task.listener;

import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.core.task.TaskState;
import com.huawei.deveco.sdkmanager.core.task.TaskStateChangeListener;

public class EmptyStateChangeListener implements TaskStateChangeListener {
    @Override
    public void statusChanged(TaskState state, ComponentTask context, Progress progress) {
        // no-op
    }
}
