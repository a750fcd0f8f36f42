// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.process;

import com.intellij.openapi.project.Project;

/** Prints the exit code of a process to its console when it ends. */
public final class ProcessTerminatedListener {
    private ProcessTerminatedListener() {
    }

    public static void attach(ProcessHandler processHandler, Project project) {
        if (processHandler == null) {
            return;
        }
        processHandler.addProcessListener(new ProcessAdapter() {
            @Override
            public void processTerminated(ProcessEvent event) {
                processHandler.notifyTextAvailable(
                    "\nProcess finished with exit code " + event.getExitCode() + "\n", ProcessOutputTypes.SYSTEM);
            }
        });
    }
}
