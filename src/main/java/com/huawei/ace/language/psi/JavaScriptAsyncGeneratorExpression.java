/*
 * Like the async generator declaration, but also an expression, with AsyncGeneratorExpressionStub
 * as its stub.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.AsyncGeneratorExpressionStub;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI of a JavaScript async generator expression.
 */
public interface JavaScriptAsyncGeneratorExpression extends JavaScriptExpression, JavaScriptNamedElement, StubBasedPsiElement<AsyncGeneratorExpressionStub> {
    @NotNull
    JavaScriptBlockStatement getBlockStatement();
    /**
     * The parameter list is nullable, so callers check it; the body getter above is non-null.
     */
    @Nullable
    JavaScriptParameterList getParameterList();
}
