// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.suggestions;

import java.util.List;

/** A method call; incomplete while some of its arguments are still to be typed. */
public class InvocationSuggestion implements ISuggestionWithResult {
    private final String text;
    private final List<String> argTypes;
    private final boolean complete;
    private final String resultType;
    private final List<String> exceptions;

    public InvocationSuggestion(String text, List<String> argTypes, boolean complete, String resultType,
            List<String> exceptions) {
        this.text = text;
        this.argTypes = argTypes;
        this.complete = complete;
        this.resultType = resultType;
        this.exceptions = exceptions;
    }

    public boolean complete() {
        return complete;
    }

    public List<String> getArgTypes() {
        return argTypes;
    }

    @Override
    public String suggestionString() {
        return text;
    }

    @Override
    public String getResultType() {
        return resultType;
    }

    @Override
    public List<String> exceptions() {
        return exceptions;
    }

    @Override
    public boolean completesStatement() {
        return true;
    }
}
