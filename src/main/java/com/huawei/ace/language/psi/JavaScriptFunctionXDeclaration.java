package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.JavaScriptFunctionXDeclarationStub;
import com.intellij.psi.StubBasedPsiElement;

/**
 * PSI of a JavaScript function xdeclaration.
 */
public interface JavaScriptFunctionXDeclaration extends JavaScriptNamedElement, StubBasedPsiElement<JavaScriptFunctionXDeclarationStub> {
}
