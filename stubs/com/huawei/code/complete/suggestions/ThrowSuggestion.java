// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.suggestions;

/** "throw" followed by the wrapped suggestion. */
public class ThrowSuggestion extends DelegateSuggestion {
    public ThrowSuggestion(ISuggestion wrapped) {
        super("throw ", wrapped);
    }
}
