// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.suggestions;

import com.huawei.code.complete.context.IVisibleVariablesProvider;
import com.huawei.code.complete.util.TypeNameUtil;

import java.beans.Introspector;

/** Declares a new local variable for the value of a suggestion: its type and a free name. */
public class LocalVarExtractor {
    private final ISuggestionWithResult suggestion;

    public LocalVarExtractor(ISuggestionWithResult suggestion) {
        this.suggestion = suggestion;
    }

    /** The result type, inserted by its short name and imported when qualified. */
    public ISuggestion getTypeSuggestion() {
        String type = suggestion.getResultType();
        String shortType = TypeNameUtil.shorten(type);
        return new IdentifierSuggestion(type, shortType, !shortType.equals(type) && !type.startsWith("java.lang."));
    }

    /** The type's short name with a small first letter, numbered while the name is taken. */
    public String suggestLocalVarName(IVisibleVariablesProvider variables) {
        String base = TypeNameUtil.withoutGenerics(TypeNameUtil.shorten(suggestion.getResultType()));
        base = Introspector.decapitalize(base.replace("[]", "s"));
        if (base.isEmpty() || !Character.isJavaIdentifierStart(base.charAt(0))) {
            base = "value";
        }
        String name = base;
        for (int i = 1; variables.isTaken(name); i++) {
            name = base + i;
        }
        return name;
    }
}
