/*
 * Gives a named, stub-backed function declaration access to its parameter list, which may be
 * absent, and its body.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.JavaScriptFunctionDeclarationStub;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI of a JavaScript function declaration.
 */
public interface JavaScriptFunctionDeclaration extends JavaScriptNamedElement, StubBasedPsiElement<JavaScriptFunctionDeclarationStub> {
    @Nullable
    JavaScriptParameterList getParameterList();
    /**
     * Annotated never null, unlike the nullable block getter of a method definition.
     */
    @NotNull
    JavaScriptBlockStatement getBlockStatement();
}
