// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Macro;
import com.intellij.codeInsight.template.Result;

import java.util.ArrayList;
import java.util.List;

/** A call of a macro with its parameters. */
public class MacroCallNode extends Expression {
    private final Macro macro;
    private final List<Expression> parameters = new ArrayList<>();

    public MacroCallNode(Macro macro) {
        this.macro = macro;
    }

    public Macro getMacro() {
        return macro;
    }

    public void addParameter(Expression parameter) {
        parameters.add(parameter);
    }

    @Override
    public Result calculateResult(ExpressionContext context) {
        return macro.calculateResult(parameters.toArray(new Expression[0]), context);
    }

    @Override
    public Result calculateQuickResult(ExpressionContext context) {
        return macro.calculateQuickResult(parameters.toArray(new Expression[0]), context);
    }

    @Override
    public LookupElement[] calculateLookupItems(ExpressionContext context) {
        return macro.calculateLookupItems(parameters.toArray(new Expression[0]), context);
    }
}
