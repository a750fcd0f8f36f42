// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.suggestions.impl;

import com.huawei.code.complete.context.ExecutableInvocationContext;
import com.huawei.code.complete.suggestions.ISuggestion;
import com.huawei.code.complete.suggestions.ISuggestionService;

import java.util.Collections;
import java.util.List;

/** The model-backed service run inside the IDE. The model is not to be had: this plain stand-in answers no suggestion. */
public class LocalSuggestionService implements ISuggestionService {
    @Override
    public List<ISuggestion> suggest(ExecutableInvocationContext context) {
        return Collections.emptyList();
    }
}
