// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.suggestions;

import java.util.Collections;
import java.util.List;

/** A suggestion wrapped in more code: the wrapped text follows the prefix. */
public class DelegateSuggestion implements ICompositeSuggestion {
    private final ISuggestion wrapped;
    private final String prefix;

    public DelegateSuggestion(String prefix, ISuggestion wrapped) {
        this.prefix = prefix;
        this.wrapped = wrapped;
    }

    public ISuggestion getWrappedSuggestion() {
        return wrapped;
    }

    @Override
    public List<ISuggestion> getChildSuggestions() {
        return Collections.singletonList(wrapped);
    }

    @Override
    public String suggestionString() {
        return prefix + wrapped.suggestionString();
    }

    @Override
    public List<String> imports() {
        return wrapped.imports();
    }

    @Override
    public List<String> exceptions() {
        return wrapped.exceptions();
    }

    @Override
    public int cursorShift() {
        return wrapped.cursorShift();
    }

    @Override
    public boolean completesStatement() {
        return true;
    }
}
