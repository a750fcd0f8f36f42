// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.suggestions;

import java.util.Set;

/** A service that indexes a project's sources and libraries. */
public interface IProjectBasedService extends ISuggestionService {
    void setLibraries(String projectDir, Set<String> libraries);
}
