// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.projectsystem;

import com.intellij.openapi.project.Project;

public class ProjectSystemUtil {
    public static AndroidProjectSystem getProjectSystem(Project project) {
        return new AndroidProjectSystem();
    }
}
