/*
 * Exposes the pieces a method definition may hold; every getter is nullable, so callers check each
 * one, and the name can come through an identifier name or a computed property name.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.JavaScriptMethodDefinitionStub;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * PSI of a JavaScript method definition.
 */
public interface JavaScriptMethodDefinition extends JavaScriptNamedElement, StubBasedPsiElement<JavaScriptMethodDefinitionStub> {
    @Nullable
    JavaScriptAsyncMethod getAsyncMethod();
    @Nullable
    JavaScriptBlockStatement getBlockStatement();
    @Nullable
    JavaScriptComputedPropertyName getComputedPropertyName();
    @Nullable
    JavaScriptIdentifierName getIdentifierName();
    @Nullable
    JavaScriptParameterList getParameterList();
}
