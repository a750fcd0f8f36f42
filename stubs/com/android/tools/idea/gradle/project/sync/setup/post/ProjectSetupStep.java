// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.project.sync.setup.post;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

/** A step run on the project after a sync. */
public abstract class ProjectSetupStep {
    public static final ExtensionPointName<ProjectSetupStep> EXTENSION_POINT_NAME =
            ExtensionPointName.create("com.android.gradle.sync.postSyncProjectSetupStep");

    public abstract void setUpProject(Project project);
}
