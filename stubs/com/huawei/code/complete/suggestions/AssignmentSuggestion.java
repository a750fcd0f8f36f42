// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.suggestions;

import java.util.Collections;
import java.util.List;

/** An assignment of the value suggestion to a target. */
public class AssignmentSuggestion implements ICompositeSuggestion {
    private final String target;
    private final ISuggestion value;

    public AssignmentSuggestion(String target, ISuggestion value) {
        this.target = target;
        this.value = value;
    }

    @Override
    public List<ISuggestion> getChildSuggestions() {
        return Collections.singletonList(value);
    }

    @Override
    public String suggestionString() {
        return target + " = " + value.suggestionString();
    }

    @Override
    public List<String> imports() {
        return value.imports();
    }

    @Override
    public List<String> exceptions() {
        return value.exceptions();
    }

    @Override
    public boolean completesStatement() {
        return true;
    }
}
