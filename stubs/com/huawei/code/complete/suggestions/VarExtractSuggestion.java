// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.suggestions;

/** A suggestion that needs a statement before the current one, e.g. the declaration of the variable it uses. */
public class VarExtractSuggestion extends DelegateSuggestion {
    private final String beforeStatementStr;

    public VarExtractSuggestion(String beforeStatementStr, ISuggestion wrapped) {
        super("", wrapped);
        this.beforeStatementStr = beforeStatementStr;
    }

    public String getBeforeStatementStr() {
        return beforeStatementStr;
    }
}
