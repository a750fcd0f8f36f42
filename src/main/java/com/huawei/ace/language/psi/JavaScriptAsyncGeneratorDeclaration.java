/*
 * Exposes the body and parameters of an async generator declaration, a named element backed by
 * AsyncGeneratorDeclarationStub.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.AsyncGeneratorDeclarationStub;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI of a JavaScript async generator declaration.
 */
public interface JavaScriptAsyncGeneratorDeclaration extends JavaScriptNamedElement, StubBasedPsiElement<AsyncGeneratorDeclarationStub> {
    @NotNull
    JavaScriptBlockStatement getBlockStatement();
    /**
     * The parameter list may be null, so check it before use; the body is declared non-null.
     */
    @Nullable
    JavaScriptParameterList getParameterList();
}
