/*
 * Has the same getters as the async function declaration, on a node that is also an expression,
 * named and stub-backed.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.AsyncFunctionExpressionStub;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI of a JavaScript async function expression.
 */
public interface JavaScriptAsyncFunctionExpression extends JavaScriptExpression, JavaScriptNamedElement, StubBasedPsiElement<AsyncFunctionExpressionStub> {
    @NotNull
    JavaScriptBlockStatement getBlockStatement();
    /**
     * Nullable; only the body getter above is declared non-null.
     */
    @Nullable
    JavaScriptParameterList getParameterList();
}
