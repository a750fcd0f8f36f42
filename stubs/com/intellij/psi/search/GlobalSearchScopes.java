// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.search;

import com.intellij.execution.configurations.RunProfile;
import com.intellij.openapi.project.Project;

/** Search scopes of runs. */
public final class GlobalSearchScopes {
    private GlobalSearchScopes() {
    }

    /** The files a run can reach: this host knows no narrower scope than the project's. */
    public static GlobalSearchScope executionScope(Project project, RunProfile profile) {
        return GlobalSearchScope.allScope(project);
    }
}
