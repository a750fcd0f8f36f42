// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.wm.impl;

import com.intellij.openapi.project.Project;

/**
 * Where a project's frame was; the stand-in's projects have no frames to remember.
 */
public class ProjectFrameBounds {
    private static final ProjectFrameBounds INSTANCE = new ProjectFrameBounds();

    public static ProjectFrameBounds getInstance(Project project) {
        return INSTANCE;
    }

    public void updateDefaultFrameInfoOnProjectClose() {
    }
}
