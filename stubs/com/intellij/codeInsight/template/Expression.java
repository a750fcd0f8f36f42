// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.template;

import com.intellij.codeInsight.lookup.LookupElement;

/** A template variable's value. */
public abstract class Expression {
    public abstract Result calculateResult(ExpressionContext context);

    public Result calculateQuickResult(ExpressionContext context) {
        return calculateResult(context);
    }

    public LookupElement[] calculateLookupItems(ExpressionContext context) {
        return null;
    }
}
