// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.util.messages.Topic;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Knows the processes started in the project, from what is published on {@link #EXECUTION_TOPIC}. */
public class ExecutionManager {
    public static final Topic<ExecutionListener> EXECUTION_TOPIC = Topic.create("configuration executed", ExecutionListener.class);

    private static final Key<ExecutionManager> KEY = Key.create("ExecutionManager");

    private final Project project;
    private final List<ProcessHandler> running = new CopyOnWriteArrayList<>();

    /**
     * This stub only tracks processes whose start is published after the first getInstance call
     * for the project, unlike the IDE's manager, which lists the processes of its run contents.
     */
    private ExecutionManager(Project project) {
        this.project = project;
        project.getMessageBus().connect().subscribe(EXECUTION_TOPIC, new ExecutionListener() {
            @Override
            public void processStarted(String executorId, ExecutionEnvironment env, ProcessHandler handler) {
                running.add(handler);
            }

            @Override
            public void processTerminated(String executorId, ExecutionEnvironment env, ProcessHandler handler, int exitCode) {
                running.remove(handler);
            }
        });
    }

    public static ExecutionManager getInstance(Project project) {
        synchronized (KEY) {
            ExecutionManager manager = project.getUserData(KEY);
            if (manager == null) {
                manager = new ExecutionManager(project);
                project.putUserData(KEY, manager);
            }
            return manager;
        }
    }

    public RunContentManager getContentManager() {
        return RunContentManager.getInstance(project);
    }

    public ProcessHandler[] getRunningProcesses() {
        running.removeIf(ProcessHandler::isProcessTerminated);
        return running.toArray(new ProcessHandler[0]);
    }
}
