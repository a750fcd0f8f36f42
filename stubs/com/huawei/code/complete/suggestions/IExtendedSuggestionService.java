// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.suggestions;

/** A service that also tells which exception class wraps a rethrown checked exception. */
public interface IExtendedSuggestionService extends ISuggestionService {
    String getRethrowExceptionClass();
}
