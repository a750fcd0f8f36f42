// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.suggestions;

import com.huawei.code.complete.context.ExecutableInvocationContext;

import java.util.List;

/** Answers a completion context with suggestions, best first. */
public interface ISuggestionService {
    List<ISuggestion> suggest(ExecutableInvocationContext context);
}
