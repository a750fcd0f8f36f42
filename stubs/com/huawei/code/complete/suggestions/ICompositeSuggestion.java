// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.suggestions;

import java.util.List;

/** A suggestion made of other suggestions. */
public interface ICompositeSuggestion extends ISuggestion {
    List<ISuggestion> getChildSuggestions();
}
