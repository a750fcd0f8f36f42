/*
 * Exposes an async method's body, computed name and parameters; the method is named and backed by
 * JavaScriptAsyncMethodStub.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.JavaScriptAsyncMethodStub;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI of a JavaScript async method.
 */
public interface JavaScriptAsyncMethod extends JavaScriptNamedElement, StubBasedPsiElement<JavaScriptAsyncMethodStub> {
    @NotNull
    JavaScriptBlockStatement getBlockStatement();
    /**
     * Nullable, as is the parameter list below; only the body is declared non-null.
     */
    @Nullable
    JavaScriptComputedPropertyName getComputedPropertyName();
    @Nullable
    JavaScriptParameterList getParameterList();
}
