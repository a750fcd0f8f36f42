// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.ui;

import com.intellij.execution.Executor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the run contents shown in the project, newest last. */
public class RunContentManager {
    private static final Key<RunContentManager> KEY = Key.create("RunContentManager");

    private final List<RunContentDescriptor> descriptors = new CopyOnWriteArrayList<>();
    private RunContentDescriptor selected;

    public static RunContentManager getInstance(Project project) {
        synchronized (KEY) {
            RunContentManager manager = project.getUserData(KEY);
            if (manager == null) {
                manager = new RunContentManager();
                project.putUserData(KEY, manager);
            }
            return manager;
        }
    }

    public List<RunContentDescriptor> getAllDescriptors() {
        return new ArrayList<>(descriptors);
    }

    /**
     * Only records the descriptor and marks it selected, ignoring the executor; the IDE also shows
     * it in a tool window, and here nothing is ever removed from the list.
     */
    public void showRunContent(Executor executor, RunContentDescriptor descriptor) {
        if (descriptor != null && !descriptors.contains(descriptor)) {
            descriptors.add(descriptor);
        }
        selected = descriptor;
    }

    public void toFrontRunContent(Executor executor, RunContentDescriptor descriptor) {
        showRunContent(executor, descriptor);
    }

    public void toFrontRunContent(Executor executor, ProcessHandler handler) {
        for (RunContentDescriptor descriptor : descriptors) {
            if (descriptor.getProcessHandler() == handler) {
                selected = descriptor;
            }
        }
    }

    public RunContentDescriptor getSelectedContent() {
        return selected;
    }
}
