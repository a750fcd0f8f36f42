// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.stats;

import com.intellij.openapi.project.Project;

public class RunStatsService {
    private final Project project;

    private RunStatsService(Project project) {
        this.project = project;
    }

    public static RunStatsService get(Project project) {
        return new RunStatsService(project);
    }

    public RunStats create() {
        return new RunStats(project);
    }
}
