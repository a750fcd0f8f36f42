package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript parenthesized expression.
 */
public interface JavaScriptParenthesizedExpression extends JavaScriptExpression {
    @NotNull
    JavaScriptExpression getExpression();
}
