/*
 * Exposes the body and parameters of an async function declaration, a named element backed by
 * AsyncFunctionDeclarationStub.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.AsyncFunctionDeclarationStub;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI of a JavaScript async function declaration.
 */
public interface JavaScriptAsyncFunctionDeclaration extends JavaScriptNamedElement, StubBasedPsiElement<AsyncFunctionDeclarationStub> {
    @NotNull
    JavaScriptBlockStatement getBlockStatement();
    /**
     * Nullable, unlike the body getter above, so check the result before use.
     */
    @Nullable
    JavaScriptParameterList getParameterList();
}
