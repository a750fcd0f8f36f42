package com.huawei.codecomplete.contributors;

import com.huawei.code.complete.context.ExecutableInvocationContext;
import com.huawei.code.complete.suggestions.ISuggestion;
import com.huawei.code.complete.suggestions.ISuggestionService;

import java.util.Collections;
import java.util.List;

/**
 * The service used when no suggestion service can be reached: it suggests nothing.
 */
public class EmptySuggestionService implements ISuggestionService {
    @Override
    public List<ISuggestion> suggest(ExecutableInvocationContext context) {
        return Collections.emptyList();
    }
}
