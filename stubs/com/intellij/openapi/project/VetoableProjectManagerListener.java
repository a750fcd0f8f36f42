// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.project;

/** A project listener that may also keep a project from closing. */
public interface VetoableProjectManagerListener extends ProjectManagerListener {
    boolean canClose(Project project);
}
