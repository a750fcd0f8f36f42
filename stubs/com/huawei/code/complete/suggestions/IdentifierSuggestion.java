// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.suggestions;

import java.util.Collections;
import java.util.List;

/** A name: a variable, or a type given by its qualified identifier and inserted by its short text. */
public class IdentifierSuggestion implements ISuggestion {
    private final String identifier;
    private final String text;
    private boolean needsImport;

    public IdentifierSuggestion(String identifier, String text, boolean needsImport) {
        this.identifier = identifier;
        this.text = text;
        this.needsImport = needsImport;
    }

    public String getIdentifier() {
        return identifier;
    }

    public boolean isNeedsImport() {
        return needsImport;
    }

    public void setNeedsImport(boolean needsImport) {
        this.needsImport = needsImport;
    }

    @Override
    public String suggestionString() {
        return text;
    }

    @Override
    public List<String> imports() {
        if (!needsImport) {
            return Collections.emptyList();
        }
        int generics = identifier.indexOf('<');
        return Collections.singletonList(generics < 0 ? identifier : identifier.substring(0, generics));
    }

    /** A diamond "<>" at the end gets the caret between its brackets. */
    @Override
    public int cursorShift() {
        return text.endsWith("<>") ? -1 : 0;
    }
}
