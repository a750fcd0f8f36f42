// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.suggestions;

/** A suggestion whose code has a value. */
public interface ISuggestionWithResult extends ISuggestion {
    String getResultType();

    /** Whether the value can be stored in a new local variable. */
    default boolean canExtractResult() {
        String type = getResultType();
        return type != null && !"void".equals(type);
    }
}
