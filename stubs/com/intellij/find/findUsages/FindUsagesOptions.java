// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.find.findUsages;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;

/** Where and what to search for usages. */
public class FindUsagesOptions {
    public SearchScope searchScope;
    public boolean isUsages = true;
    public boolean isSearchForTextOccurrences;

    public FindUsagesOptions(Project project) {
        this.searchScope = GlobalSearchScope.projectScope(project);
    }
}
