// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.template;

import com.intellij.codeInsight.lookup.LookupElement;

/** A function of a template variable, computed from its parameters in a context. */
public abstract class Macro {
    public abstract String getName();

    public String getPresentableName() {
        return getName();
    }

    public abstract Result calculateResult(Expression[] params, ExpressionContext context);

    public Result calculateQuickResult(Expression[] params, ExpressionContext context) {
        return null;
    }

    public LookupElement[] calculateLookupItems(Expression[] params, ExpressionContext context) {
        return null;
    }

    public boolean isAcceptableInContext(TemplateContextType context) {
        return true;
    }
}
