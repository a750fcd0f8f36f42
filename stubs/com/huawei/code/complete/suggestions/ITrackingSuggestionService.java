// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.suggestions;

import com.huawei.code.complete.local.DocumentChangeEventGroup;

/** A service that follows the edits of open files and learns which suggestions were applied. */
public interface ITrackingSuggestionService extends ISuggestionService {
    /** False when the service could not take the changes, so that the caller sends the whole text. */
    boolean changeGroup(DocumentChangeEventGroup group);

    void suggestionApplied(ISuggestion suggestion);
}
