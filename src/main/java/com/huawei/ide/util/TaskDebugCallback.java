/*
 * Task callback that carries a Process: null until setProc stores one, then returned by
 * getProcess.
 */
package com.huawei.ide.util;

import com.intellij.openapi.externalSystem.task.TaskCallback;

/**
 * run task callback
 */
public abstract class TaskDebugCallback implements TaskCallback {
    private Process process = null;

    public Process getProcess() {
        return this.process;
    }

    public void setProc(Process proc) {
        this.process = proc;
    }
}
