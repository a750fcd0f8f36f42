package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.JavaScriptVariableDeclarationStub;
import com.intellij.psi.StubBasedPsiElement;

/**
 * PSI of a JavaScript variable declaration.
 */
public interface JavaScriptVariableDeclaration extends JavaScriptNamedElement, StubBasedPsiElement<JavaScriptVariableDeclarationStub> {
}
