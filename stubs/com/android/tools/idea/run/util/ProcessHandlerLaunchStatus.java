// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run.util;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutputTypes;

public class ProcessHandlerLaunchStatus implements LaunchStatus {
    private ProcessHandler processHandler;
    private volatile boolean terminated;

    public ProcessHandlerLaunchStatus(ProcessHandler processHandler) {
        this.processHandler = processHandler;
    }

    public ProcessHandler getProcessHandler() {
        return processHandler;
    }

    public void setProcessHandler(ProcessHandler processHandler) {
        this.processHandler = processHandler;
    }

    @Override
    public boolean isLaunchTerminated() {
        return terminated || processHandler.isProcessTerminated() || processHandler.isProcessTerminating();
    }

    @Override
    public void terminateLaunch(String reason, boolean destroyProcess) {
        terminated = true;
        if (reason != null) {
            processHandler.notifyTextAvailable(reason + "\n", ProcessOutputTypes.STDERR);
        }
        if (destroyProcess) {
            processHandler.destroyProcess();
        }
    }
}
