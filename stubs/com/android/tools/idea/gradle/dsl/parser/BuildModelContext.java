// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.parser;

import com.intellij.openapi.project.Project;

/** What the build files of one build share. */
public final class BuildModelContext {
    private final Project project;

    private BuildModelContext(Project project) {
        this.project = project;
    }

    public static BuildModelContext create(Project project) {
        return new BuildModelContext(project);
    }

    public Project getProject() {
        return project;
    }
}
