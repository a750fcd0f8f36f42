/*
 * Declares the PSI view of a JavaScript with statement. It has one required expression and a set
 * of nullable accessors, one for each statement kind that can appear in its body, so a caller
 * tests each accessor to find which form is present.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptStatement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI of a JavaScript with statement.
 */
public interface JavaScriptWithStatement extends JavaScriptStatement {
    @Nullable
    JavaScriptBlockStatement getBlockStatement();
    @Nullable
    JavaScriptBreakStatement getBreakStatement();
    @Nullable
    JavaScriptBreakableStatement getBreakableStatement();
    @Nullable
    JavaScriptContinueStatement getContinueStatement();
    @Nullable
    JavaScriptDebuggerStatement getDebuggerStatement();
    @Nullable
    JavaScriptEmptyStatement getEmptyStatement();
    /**
     * The only accessor marked not-null: the parenthesised object expression is required, while
     * every statement accessor may return null.
     */
    @NotNull
    JavaScriptExpression getExpression();
    @Nullable
    JavaScriptExpressionStatement getExpressionStatement();
    @Nullable
    JavaScriptIfStatement getIfStatement();
    @Nullable
    JavaScriptLabelledStatement getLabelledStatement();
    @Nullable
    JavaScriptReturnStatement getReturnStatement();
    @Nullable
    JavaScriptThrowStatement getThrowStatement();
    @Nullable
    JavaScriptTryStatement getTryStatement();
    @Nullable
    JavaScriptVariableStatement getVariableStatement();
    /**
     * Returns the same type as this interface, so with statements can nest, and walking the chain
     * must stop when this returns null.
     */
    @Nullable
    JavaScriptWithStatement getWithStatement();
}
