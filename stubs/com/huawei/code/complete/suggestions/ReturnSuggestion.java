// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.suggestions;

/** "return" followed by the wrapped suggestion. */
public class ReturnSuggestion extends DelegateSuggestion {
    public ReturnSuggestion(ISuggestion wrapped) {
        super("return ", wrapped);
    }
}
