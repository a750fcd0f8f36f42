// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.suggestions;

/** A suggestion whose arguments can be extracted into local variables declared before it. */
public interface IExpandableSuggestion extends ISuggestion {
    /** Null when there is nothing to extract. */
    IMultiStatementSuggestion expand();
}
