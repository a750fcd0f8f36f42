// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea;

import com.intellij.openapi.project.Project;

import java.io.File;

public class Projects {
    public static File getBaseDirPath(Project project) {
        return new File(project.getBasePath());
    }
}
