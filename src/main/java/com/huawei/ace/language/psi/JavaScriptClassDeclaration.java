package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.JavaScriptClassDeclarationStub;
import com.intellij.psi.StubBasedPsiElement;

/**
 * PSI of a JavaScript class declaration.
 */
public interface JavaScriptClassDeclaration extends JavaScriptNamedElement, StubBasedPsiElement<JavaScriptClassDeclarationStub> {
}
