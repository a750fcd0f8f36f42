// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.template.macro;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Macro;
import com.intellij.codeInsight.template.Result;

/** A macro with a name and a description, computing its quick and full results in one method. */
public abstract class MacroBase extends Macro {
    private final String name;
    private final String description;

    protected MacroBase(String name, String description) {
        this.name = name;
        this.description = description;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPresentableName() {
        return description;
    }

    protected abstract Result calculateResult(Expression[] params, ExpressionContext context, boolean quick);

    @Override
    public Result calculateResult(Expression[] params, ExpressionContext context) {
        return calculateResult(params, context, false);
    }

    @Override
    public Result calculateQuickResult(Expression[] params, ExpressionContext context) {
        return calculateResult(params, context, true);
    }
}
