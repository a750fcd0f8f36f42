package com.huawei.deveco.sdkmanager.core.task;

import com.huawei.deveco.sdkmanager.core.domain.Progress;

/**
 * Task Status Change Event Receiving Interface, which is called back in the following two scenarios.
 * <p>1. Task prepare</p>
 * <p>2. After the task is executed, check the execution result, successfully installed or failed</p>
 */
public interface TaskStateChangeListener {
    /**
     * Callback when the task status changes.
     *
     * @param newState New task status
     * @param task Changed Task
     * @param progress Progress bar displayed on the UI
     */
    void statusChanged(TaskState newState, ComponentTask task, Progress progress);
}
