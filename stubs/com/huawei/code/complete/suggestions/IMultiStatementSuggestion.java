// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.suggestions;

import java.util.List;

/** Statements to insert: the last one at the position, the others before its statement. */
public interface IMultiStatementSuggestion extends ISuggestion {
    List<ISuggestion> getStatements();
}
