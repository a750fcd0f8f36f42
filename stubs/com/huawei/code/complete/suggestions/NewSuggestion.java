// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.suggestions;

import java.util.Collections;
import java.util.List;

/** A "new" expression, possibly of an anonymous subclass whose methods are then generated. */
public class NewSuggestion implements ISuggestionWithResult {
    private final String type;
    private final String shortType;
    private final boolean anonymousSubClass;

    public NewSuggestion(String type, String shortType, boolean anonymousSubClass) {
        this.type = type;
        this.shortType = shortType;
        this.anonymousSubClass = anonymousSubClass;
    }

    public boolean isAnonymousSubClass() {
        return anonymousSubClass;
    }

    @Override
    public String suggestionString() {
        return "new " + shortType + "()" + (anonymousSubClass ? " {}" : "");
    }

    @Override
    public List<String> imports() {
        return shortType.equals(type) ? Collections.emptyList() : Collections.singletonList(type);
    }

    @Override
    public String getResultType() {
        return type;
    }
}
