// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.indexing;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

/** What a Go to popup looks for: the pattern typed, and where. */
public class FindSymbolParameters {
    private final String completePattern;
    private final String localPatternName;
    private final GlobalSearchScope searchScope;
    private final IdFilter idFilter;

    public FindSymbolParameters(String completePattern, String localPatternName, GlobalSearchScope searchScope,
        IdFilter idFilter) {
        this.completePattern = completePattern;
        this.localPatternName = localPatternName;
        this.searchScope = searchScope;
        this.idFilter = idFilter;
    }

    public String getCompletePattern() {
        return completePattern;
    }

    public String getLocalPatternName() {
        return localPatternName;
    }

    public GlobalSearchScope getSearchScope() {
        return searchScope;
    }

    public IdFilter getIdFilter() {
        return idFilter;
    }

    public Project getProject() {
        return searchScope.getProject();
    }
}
