package com.huawei.deveco.sdkmanager.core.task;

/**
 * 任务状态
 */
public enum TaskState {
    /**
     * 任务开始
     */
    START,

    /**
     * 任务完成前的状态
     */
    BEFORE_COMPLETE,

    /**
     * 任务失败
     */
    FAILED,

    /**
     * 任务完成
     */
    COMPLETE
}
