// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.suggestions;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** Suggestions joined by dots, e.g. a variable, then a call on it. */
public class ChainSuggestion implements ICompositeSuggestion, ISuggestionWithResult {
    private final List<ISuggestion> parts;

    public ChainSuggestion(List<ISuggestion> parts) {
        this.parts = new ArrayList<>(parts);
    }

    public List<ISuggestion> getParts() {
        return parts;
    }

    public ISuggestion getLastSuggestion() {
        return parts.get(parts.size() - 1);
    }

    @Override
    public List<ISuggestion> getChildSuggestions() {
        return parts;
    }

    @Override
    public String suggestionString() {
        return parts.stream().map(ISuggestion::suggestionString).collect(Collectors.joining("."));
    }

    @Override
    public List<String> imports() {
        Set<String> imports = new LinkedHashSet<>();
        parts.forEach(part -> imports.addAll(part.imports()));
        return new ArrayList<>(imports);
    }

    @Override
    public List<String> exceptions() {
        Set<String> exceptions = new LinkedHashSet<>();
        parts.forEach(part -> exceptions.addAll(part.exceptions()));
        return new ArrayList<>(exceptions);
    }

    @Override
    public int cursorShift() {
        return getLastSuggestion().cursorShift();
    }

    @Override
    public boolean completesStatement() {
        return getLastSuggestion().completesStatement();
    }

    @Override
    public String getResultType() {
        ISuggestion last = getLastSuggestion();
        return last instanceof ISuggestionWithResult ? ((ISuggestionWithResult) last).getResultType() : null;
    }
}
