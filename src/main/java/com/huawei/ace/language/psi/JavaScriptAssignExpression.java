package com.huawei.ace.language.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript assign expression.
 */
public interface JavaScriptAssignExpression extends JavaScriptExpression {
    @NotNull
    List<JavaScriptExpression> getExpressionList();
}
