// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;

/** The scopes of a whole project. */
public final class ProjectScope {
    private ProjectScope() {
    }

    public static GlobalSearchScope getAllScope(Project project) {
        return GlobalSearchScope.allScope(project);
    }

    public static GlobalSearchScope getProjectScope(Project project) {
        return GlobalSearchScope.projectScope(project);
    }
}
