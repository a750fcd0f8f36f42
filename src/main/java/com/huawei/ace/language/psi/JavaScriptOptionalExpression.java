/*
 * Exposes an optional expression's parts: its operands as a never-null list of expressions, plus
 * an argument list and an identifier name, either of which may be absent.
 */
package com.huawei.ace.language.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI of a JavaScript optional expression.
 */
public interface JavaScriptOptionalExpression extends JavaScriptExpression {
    @Nullable
    JavaScriptArgumentList getArgumentList();
    @NotNull
    List<JavaScriptExpression> getExpressionList();
    @Nullable
    JavaScriptIdentifierName getIdentifierName();
}
