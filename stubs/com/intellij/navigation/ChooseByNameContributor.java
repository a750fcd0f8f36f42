// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.navigation;

import com.intellij.openapi.project.Project;

public interface ChooseByNameContributor {
    /** The names this contributor offers. */
    String[] getNames(Project project, boolean includeNonProjectItems);

    /** The items with the given name, found for the typed pattern. */
    NavigationItem[] getItemsByName(String name, String pattern, Project project, boolean includeNonProjectItems);
}
