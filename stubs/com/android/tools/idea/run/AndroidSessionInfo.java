// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run;

import com.intellij.execution.ExecutionTarget;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

/** What a launched process was started from; kept on its process handler under {@link #KEY}. */
public class AndroidSessionInfo {
    public static final Key<AndroidSessionInfo> KEY = Key.create("KEY_ANDROID_SESSION_INFO");

    private final ProcessHandler processHandler;
    private final RunContentDescriptor descriptor;
    private final RunConfiguration runConfiguration;
    private final String executorId;
    private final String executorActionName;
    private final ExecutionTarget executionTarget;

    private AndroidSessionInfo(ProcessHandler processHandler, RunContentDescriptor descriptor,
            RunConfiguration runConfiguration, String executorId, String executorActionName, ExecutionTarget target) {
        this.processHandler = processHandler;
        this.descriptor = descriptor;
        this.runConfiguration = runConfiguration;
        this.executorId = executorId;
        this.executorActionName = executorActionName;
        this.executionTarget = target;
    }

    public static AndroidSessionInfo create(ProcessHandler processHandler, RunContentDescriptor descriptor,
            RunConfiguration runConfiguration, String executorId, String executorActionName, ExecutionTarget target) {
        AndroidSessionInfo info = new AndroidSessionInfo(processHandler, descriptor, runConfiguration, executorId,
                executorActionName, target);
        processHandler.putUserData(KEY, info);
        return info;
    }

    /** The session of a shown run content that was started from this configuration, or null. */
    public static AndroidSessionInfo findOldSession(Project project, Executor executor, RunConfiguration runConfiguration,
            ExecutionTarget target) {
        if (runConfiguration == null) {
            return null;
        }
        for (RunContentDescriptor descriptor : RunContentManager.getInstance(project).getAllDescriptors()) {
            ProcessHandler handler = descriptor.getProcessHandler();
            AndroidSessionInfo info = handler == null ? null : handler.getUserData(KEY);
            if (info != null && info.runConfiguration != null
                    && info.runConfiguration.getUniqueID() == runConfiguration.getUniqueID()) {
                return info;
            }
        }
        return null;
    }

    public ProcessHandler getProcessHandler() {
        return processHandler;
    }

    public RunContentDescriptor getDescriptor() {
        return descriptor;
    }

    public RunConfiguration getRunConfiguration() {
        return runConfiguration;
    }

    public String getExecutorId() {
        return executorId;
    }

    public Executor getExecutor() {
        // Only the default run and debug executors resolve here, and any other id gives null,
        // while the host looks the id up among all registered executors.
        if (DefaultDebugExecutor.EXECUTOR_ID.equals(executorId)) {
            return DefaultDebugExecutor.getDebugExecutorInstance();
        }
        return DefaultRunExecutor.EXECUTOR_ID.equals(executorId) ? DefaultRunExecutor.getRunExecutorInstance() : null;
    }

    public String getExecutorActionName() {
        return executorActionName;
    }

    public ExecutionTarget getExecutionTarget() {
        return executionTarget;
    }
}
