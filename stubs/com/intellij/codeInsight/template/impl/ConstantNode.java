// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.TextResult;

/** An expression whose value is a fixed text. */
public class ConstantNode extends Expression {
    private final String value;

    public ConstantNode(String value) {
        this.value = value;
    }

    @Override
    public Result calculateResult(ExpressionContext context) {
        return new TextResult(value);
    }
}
